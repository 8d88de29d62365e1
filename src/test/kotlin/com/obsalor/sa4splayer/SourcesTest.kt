/*
 * Exercises the server selection screen reached from Settings: toggling sources, failed reloads,
 * adding M3U and Xtream sources, and the empty case. openSources installs the active answers plus
 * toggle and add answers, launches MainActivity and opens Select Servers. Each test then replaces
 * the playlist.php answer, so the reload after a change sees new data. Checks cover the toggle and
 * add request bodies, the enabled_servers set in app_prefs, and which categories the dashboard
 * lists after ENTER APP.
 */
package com.obsalor.sa4splayer

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SourcesTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val launcher = Launcher()

    /**
     * A user source named Mine; enabled sets its isEnabled flag in the panel's answer.
     */
    private fun mine(enabled: Boolean) = """{"name":"Mine","url":"http://x/m.m3u","type":"m3u","is_global":false,"isEnabled":$enabled}"""
    /**
     * A live item in group Mine Group whose source_name is Mine.
     */
    private val mineOne = TestPanel.item("Mine One", "live", "Mine Group", "Mine")

    private fun openSources(playlists: String) {
        TestPanel.active(playlists = playlists)
        // Added after active(), whose reset would clear them.
        TestPanel.answers["player/toggle_playlist.php"] = """{"status":"success","message":"ok"}"""
        TestPanel.answers["player/add_playlist.php"] = """{"status":"success","message":"Playlist added"}"""
        launcher.main()
        compose.waitForText("Panel TV")
        compose.onNodeWithContentDescription("Settings").performClick()
        compose.onNodeWithText("Select Servers").performClick()
    }

    @Test
    fun switchingASourceReloadsAndHidesItsPlaylists() {
        openSources(TestPanel.playlists("${TestPanel.GLOBAL},${mine(true)}", mineOne))
        // The panel still lists the disabled source's playlist: the app hides it.
        TestPanel.answers["player/playlist.php"] = TestPanel.playlists("${TestPanel.GLOBAL},${mine(false)}", mineOne)
        // Global has is_global true, and the test expects clicking it to send no toggle: only one
        // request, for Mine, is recorded.
        compose.onNodeWithText("Global").performClick()
        compose.onNodeWithText("Mine").performClick()
        // Switching Mine off leaves only Global enabled once the reload is handled.
        compose.waitUntil(5000) { TestPanel.prefs().getStringSet("enabled_servers", null) == setOf("Global") }
        // Exactly one toggle request, whose body is just the source name.
        assertEquals(listOf("""{"name":"Mine"}"""), TestPanel.requests.filter { it.path!!.endsWith("toggle_playlist.php") }.map { it.body.readUtf8() })
        compose.onNodeWithText("ENTER APP").performClick()
        compose.onNodeWithText("FAVORITES").assertExists()
        // Mine Group must be hidden even though the reloaded playlists still contain mineOne.
        compose.onNodeWithText("Mine Group").assertDoesNotExist()
    }

    @Test
    fun aFailedReloadShowsThePanelsError() {
        openSources(TestPanel.playlists("${TestPanel.GLOBAL},${mine(true)}", mineOne))
        // The reload that follows the toggle fails, and the panel's message must be shown.
        TestPanel.answers["player/playlist.php"] = """{"status":"error","message":"Source unreachable"}"""
        compose.onNodeWithText("Mine").performClick()
        compose.waitForText("Source unreachable")
    }

    @Test
    fun addingAnM3uSourceEnablesItAndLoadsItsChannels() {
        openSources(TestPanel.PLAYLISTS)
        // The reload that follows the add returns Mine enabled, with its item.
        TestPanel.answers["player/playlist.php"] = TestPanel.playlists("${TestPanel.GLOBAL},${mine(true)}", mineOne)
        compose.onNodeWithText("ADD SERVER").performClick()
        compose.onNodeWithText("Server Name").performTextInput("Mine")
        compose.onNodeWithText("Server URL").performTextInput("http://x/m.m3u")
        compose.onNodeWithText("SAVE").performClick()
        // A newly added source joins the enabled set.
        compose.waitUntil(5000) { TestPanel.prefs().getStringSet("enabled_servers", null) == setOf("Global", "Mine") }
        val body = TestPanel.lastBody("add_playlist.php")
        val deviceId = TestPanel.prefs().getString("device_id", null)
        // The add body carries the typed name and url, type m3u, is_global false and the stored
        // device id, in this order.
        assertTrue(body, body.contains(""""name":"Mine","url":"http://x/m.m3u","type":"m3u","is_global":false,"device_id":"$deviceId""""))
        compose.onNodeWithText("ENTER APP").performClick()
        compose.waitForText("Mine Group")
    }

    @Test
    fun anXtreamSourceSendsItsLogin() {
        openSources(TestPanel.PLAYLISTS)
        compose.onNodeWithText("ADD SERVER").performClick()
        // Choosing Xtream adds the Username and Password fields.
        compose.onNodeWithText("Xtream").performClick()
        compose.onNodeWithText("Server Name").performTextInput("X")
        compose.onNodeWithText("Server URL").performTextInput("http://x")
        compose.onNodeWithText("Username").performTextInput("user")
        compose.onNodeWithText("Password").performTextInput("pass")
        compose.onNodeWithText("SAVE").performClick()
        // Waits on the recorded request itself rather than on prefs.
        compose.waitUntil(5000) { TestPanel.requests.any { it.path!!.endsWith("add_playlist.php") } }
        // Xtream bodies carry the type followed directly by the login.
        assertTrue(TestPanel.lastBody("add_playlist.php").contains(""""type":"xtream","username":"user","password":"pass""""))
    }

    @Test
    fun noSourcesShowsTheSelectionWithItsEmptyMessage() {
        // With an empty sources array and no playlists, the app opens on the selection screen
        // instead of the dashboard.
        TestPanel.active(playlists = TestPanel.playlists(""))
        launcher.main()
        compose.waitForText("No servers yet")
        compose.onNodeWithText("ADD SERVER").assertExists()
    }
}
