package com.obsalor.sa4splayer

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainFlowTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun newDeviceRegistersAndShowsActivationScreen() {
        TestPanel.reset("device/register.php" to TestPanel.REGISTERED)
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText("735102")
        compose.onNodeWithText("ACTIVATE NOW").assertExists()
        val deviceId = TestPanel.prefs().getString("device_id", null)!!
        compose.onNodeWithText(deviceId).assertExists()
        assertTrue(TestPanel.lastBody("register.php").contains("\"device_id\":\"$deviceId\""))
    }
}
