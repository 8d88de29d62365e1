/*
 * Drives the MainActivity dashboard through Robolectric and Compose semantics, against the
 * TestPanel answers that setUp installs before each test: a stored token, CONFIG and PLAYLISTS.
 * Each test launches through the Launcher rule and waits for the configured app name. It then
 * clicks tabs, categories, favourites, series and the PIN dialog, and checks three things: what
 * the screen shows, what lands in app_prefs, and which PlayerActivity intent was started. Tests
 * that check persistence close the first activity with use before a second start, so the second
 * start reads only what was saved.
 */
package com.obsalor.sa4splayer

import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val launcher = Launcher()

    /**
     * Waits for "Panel TV", the app_name in CONFIG, so later lookups run against the loaded
     * dashboard rather than a loading screen.
     */
    private fun start(): ActivityScenario<MainActivity> = launcher.main().also { compose.waitForText("Panel TV") }

    /** The url of the next PlayerActivity that the app started, or null. */
    private fun playedUrl(): String? = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        ?.takeIf { it.component?.className == PlayerActivity::class.java.name }?.getStringExtra("url")

    /**
     * Runs before every test, so each one starts from cleared prefs and the active answers; the
     * stored token lets the app skip registration.
     */
    @Before
    fun setUp() = TestPanel.active()

    @Test
    fun tabsCategoriesAndSearchFilterThePlaylists() {
        start()
        compose.onNodeWithText("News").assertExists()
        // News holds two items in PLAYLISTS, News One and News Two; Action is a movie category, so
        // the opening live tab must not list it.
        compose.onNodeWithText("2 items").assertExists()
        compose.onNodeWithText("Action").assertDoesNotExist()
        compose.onNodeWithText("Movies").performClick()
        compose.onNodeWithText("Action").assertExists()
        compose.onNodeWithText("Live TV").performClick()
        // Search narrows the open tab: "two" matches News Two but not News One.
        compose.onNodeWithText("Search…").performTextInput("two")
        compose.onNodeWithText("News Two").assertExists()
        compose.onNodeWithText("News One").assertDoesNotExist()
    }

    @Test
    fun aFavouriteIsKeptAcrossStarts() {
        // use closes the first activity before prefs are read, so the favourite must already be
        // stored by then.
        start().use {
            compose.onNodeWithText("News").performClick()
            // Index 0 is the heart of the first row, News One; the set stored under "favorites"
            // holds its url, not its name.
            compose.onAllNodesWithContentDescription("Favorite")[0].performClick()
        }
        assertEquals(setOf("http://127.0.0.1:9/live/News-One"), TestPanel.prefs().getStringSet("favorites", null))
        // This second start has to rebuild the FAVORITES list from prefs alone.
        start()
        compose.onNodeWithText("FAVORITES").performClick()
        compose.onNodeWithText("News One").assertExists()
        compose.onNodeWithText("News Two").assertDoesNotExist()
    }

    @Test
    fun aSeriesOpensToSeasonsAndOrderedEpisodes() {
        start()
        compose.onNodeWithText("Series").performClick()
        // The three Drama items are episodes of one series, and the test expects them grouped
        // under Show with one entry per season.
        compose.onNodeWithText("3 items").assertExists()
        compose.onNodeWithText("Show").performClick()
        compose.onNodeWithText("Season 2").assertExists()
        compose.onNodeWithText("Season 1").performClick()
        val first = compose.onNodeWithText("Show S01E01").fetchSemanticsNode().boundsInRoot
        val second = compose.onNodeWithText("Show S01E02").fetchSemanticsNode().boundsInRoot
        // PLAYLISTS lists S01E02 before S01E01, so E01 sitting left of or above E02 shows the app
        // sorts episodes instead of keeping panel order.
        assertEquals(true, first.left < second.left || first.top < second.top)
        compose.onNodeWithText("Show S02E01").assertDoesNotExist()
        // Back from an episode list returns to the season list, not to the categories.
        compose.onNodeWithContentDescription("Back").performClick()
        compose.onNodeWithText("Season 2").assertExists()
    }

    @Test
    fun anAdultChannelAsksForThePin() {
        start()
        compose.onNodeWithText("Adult XXX").performClick()
        compose.onNodeWithText("Night One").performClick()
        compose.onNodeWithText("Enter PIN").assertExists()
        // UNLOCK with an empty field must fail; playedUrl pops the next started activity, so null
        // means no player was launched.
        compose.onNodeWithText("UNLOCK").performClick()
        compose.onNodeWithText("Incorrect PIN").assertExists()
        assertNull(playedUrl())
        compose.onNodeWithText("Incorrect PIN").assertExists()
        // Index 1 takes the second node that accepts text, relying on the dashboard's search field
        // coming first; 1234 is the parental_pin in CONFIG.
        compose.onAllNodes(androidx.compose.ui.test.hasSetTextAction())[1].performTextReplacement("1234")
        compose.onNodeWithText("UNLOCK").performClick()
        assertEquals("http://127.0.0.1:9/live/Night-One", playedUrl())
        // The test expects no second PIN prompt after an unlock: the click starts the player
        // directly.
        compose.onNodeWithText("Night One").performClick()
        assertEquals("http://127.0.0.1:9/live/Night-One", playedUrl())
    }

    @Test
    fun thePlayedItemIsOfferedAtTheNextStart() {
        start().use {
            compose.onNodeWithText("News").performClick()
            compose.onNodeWithText("News Two").performClick()
            val intent = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
            assertEquals("News Two", intent.getStringExtra("name"))
            // Counts "url" keys in the JSON extra: text holding two of them splits into three
            // parts, so the player receives both News items as its playlist.
            assertEquals(2, intent.getStringExtra("playlist")!!.split("\"url\"").size - 1)
        }
        start()
        // After a restart the last played item is offered by name, and clicking it plays its url.
        compose.onNodeWithText("Continue Watching: News Two").performClick()
        assertEquals("http://127.0.0.1:9/live/News-Two", playedUrl())
    }
}
