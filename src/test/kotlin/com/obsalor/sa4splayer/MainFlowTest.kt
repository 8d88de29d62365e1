/*
 * Covers the start-up path of MainActivity against TestPanel. With no token it registers and
 * activates; with a token it checks status. Either way it then loads config and playlists, and the
 * tests also cover the update offer, device transfer and logout. Each test sets the panel's
 * answers first with reset or active, both of which clear answers, recorded requests and prefs;
 * answers added later go straight into TestPanel.answers. Any answer carrying an "error" status is
 * served as HTTP 403, so the refused cases also exercise failed calls, and assertions read the
 * screen, app_prefs and the bodies and headers of recorded requests.
 */
package com.obsalor.sa4splayer

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainFlowTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val launcher = Launcher()

    /**
     * Does not wait for the dashboard; each test waits for the text its own flow should reach.
     */
    private fun start() = launcher.main()

    @Test
    fun newDeviceRegistersAndShowsActivationScreen() {
        // No token is given, so the app has to register; 735102 is the activation_code in
        // REGISTERED.
        TestPanel.reset("device/register.php" to TestPanel.REGISTERED)
        start()
        compose.waitForText("735102")
        compose.onNodeWithText("ACTIVATE NOW").assertExists()
        // The id the app generated and saved while registering; the same id must appear on screen
        // and in the register body.
        val deviceId = TestPanel.prefs().getString("device_id", null)!!
        compose.onNodeWithText(deviceId).assertExists()
        // The activation screen also shows the value macAddress gives for that id.
        compose.onNodeWithText(macAddress(deviceId)).assertExists()
        assertTrue(TestPanel.lastBody("register.php").contains("\"device_id\":\"$deviceId\""))
    }

    @Test
    fun refusedActivationShowsThePanelsMessage() {
        // activate.php answers with an error status, served as 403, yet the panel's message must
        // still reach the screen.
        TestPanel.reset(
            "device/register.php" to TestPanel.REGISTERED,
            "device/activate.php" to """{"status":"error","message":"Code not valid"}"""
        )
        start()
        compose.waitForText("735102")
        compose.onNodeWithText("ACTIVATE NOW").performClick()
        compose.waitForText("Code not valid")
        assertTrue(TestPanel.lastBody("activate.php").contains("\"activation_code\":\"735102\""))
        // A refused activation must leave no token stored.
        assertNull(TestPanel.prefs().getString("auth_token", null))
    }

    @Test
    fun activationStoresTheTokenAndLoads() {
        TestPanel.reset(
            "device/register.php" to TestPanel.REGISTERED,
            "device/activate.php" to """{"status":"success","message":"ok","token":"NEW","expires_at":null}""",
            "player/config.php" to TestPanel.CONFIG,
            "player/playlist.php" to TestPanel.PLAYLISTS
        )
        start()
        compose.waitForText("735102")
        compose.onNodeWithText("ACTIVATE NOW").performClick()
        // After a successful activation the app goes on to load config and playlists without a
        // restart.
        compose.waitForText("Panel TV")
        assertEquals("NEW", TestPanel.prefs().getString("auth_token", null))
        // The last recorded request is a load made after activation, so it must already carry the
        // new token as a bearer header.
        assertEquals("Bearer NEW", TestPanel.requests.last().getHeader("Authorization"))
    }

    @Test
    fun activeStatusLoadsAndOffersTheUpdate() {
        // Raising the config version to 2.0 is expected to bring up the update dialog, while
        // sameVersionOffersNoUpdate shows the unchanged 1.0 offers none.
        TestPanel.active(config = TestPanel.CONFIG.replace("\"version\":\"1.0\"", "\"version\":\"2.0\""))
        start()
        compose.waitForText("Panel TV")
        compose.onNodeWithText("UPDATE NOW").assertExists()
        compose.onNodeWithText("LATER").performClick()
        compose.onNodeWithText("UPDATE NOW").assertDoesNotExist()
        // With no saved choice, enabled_servers is filled from the sources the panel marks
        // enabled; in PLAYLISTS that is only Global.
        assertEquals(setOf("Global"), TestPanel.prefs().getStringSet("enabled_servers", null))
    }

    @Test
    fun sameVersionOffersNoUpdate() {
        TestPanel.active()
        start()
        compose.waitForText("Panel TV")
        compose.onNodeWithText("UPDATE NOW").assertDoesNotExist()
    }

    @Test
    fun expiredStatusShowsTheExpiryMessage() {
        // A stored token skips registration; with no register answer, any register call would get
        // 404.
        TestPanel.reset("device/status.php" to """{"status":"expired","message":"Expired on 2026-01-01"}""", token = "T1")
        start()
        compose.waitForText("Expired on 2026-01-01")
        // An expired status shows the panel's message and offers no activation.
        compose.onNodeWithText("ACTIVATE NOW").assertDoesNotExist()
    }

    @Test
    fun refusedStatusReturnsToActivation() {
        // An error status sends the app back to registration, so the register answer is needed for
        // the code to show.
        TestPanel.reset(
            "device/status.php" to """{"status":"error","message":"Device not active"}""",
            "device/register.php" to TestPanel.REGISTERED,
            token = "T1"
        )
        start()
        compose.waitForText("Device not active")
        compose.onNodeWithText("735102").assertExists()
        compose.onNodeWithText("ACTIVATE NOW").assertExists()
    }

    @Test
    fun failedLoadShowsTheError() {
        // Status is active but config fails, so loading stops at the panel's message and the
        // dashboard never appears.
        TestPanel.active(config = """{"status":"error","message":"Config unavailable"}""")
        start()
        compose.waitForText("Config unavailable")
        compose.onNodeWithText("Panel TV").assertDoesNotExist()
    }

    @Test
    fun transferShowsThePanelsAnswer() {
        TestPanel.active()
        // Set after active() because its reset clears every answer.
        TestPanel.answers["device/transfer.php"] = """{"status":"error","message":"Wrong passcode"}"""
        start()
        compose.waitForText("Panel TV")
        compose.onNodeWithContentDescription("Settings").performClick()
        // Settings shows the passcode from the subscription in CONFIG.
        compose.onNodeWithText("4411").assertExists()
        compose.onNodeWithText("Transfer Device").performClick()
        compose.onNodeWithText("New Device ID").performTextInput("NEWBOX")
        compose.onNodeWithText("Transfer Passcode").performTextInput("0000")
        compose.onNodeWithText("TRANSFER").performClick()
        compose.waitForText("Wrong passcode")
        // The body holds exactly the two typed fields, in this order.
        assertEquals("""{"new_device_id":"NEWBOX","passcode":"0000"}""", TestPanel.lastBody("transfer.php"))
    }

    @Test
    fun logoutForgetsTheToken() {
        TestPanel.active()
        // Logout returns to registration, which needs this answer to reach the activation code.
        TestPanel.answers["device/register.php"] = TestPanel.REGISTERED
        start()
        compose.waitForText("Panel TV")
        compose.onNodeWithText("LOGOUT").performClick()
        compose.onNodeWithText("Logout").assertExists()
        // Index 1 is the confirm button in the Logout dialog; index 0 is the dashboard button that
        // opened it.
        compose.onAllNodes(androidx.compose.ui.test.hasText("LOGOUT"))[1].performClick()
        compose.waitForText("735102")
        assertNull(TestPanel.prefs().getString("auth_token", null))
    }
}
