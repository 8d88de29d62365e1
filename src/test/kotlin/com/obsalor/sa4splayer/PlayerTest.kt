/*
 * Tests PlayerActivity and the pieces it is built from: resume prompts backed by resume_prefs,
 * previous and next over the playlist passed as JSON, moving on when an item ends, error toasts,
 * and the quality and subtitle dialogs. play stores one saved position and launches the activity
 * with the url, name and Gson-encoded list that the dashboard would send. VideoPlayerListener and
 * the two dialogs are also driven directly with Compose state and a fresh DefaultTrackSelector.
 * Their effects are then read from that state and from the selector's parameters.
 */
package com.obsalor.sa4splayer

import android.content.Context
import android.content.Intent
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.Player
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.obsalor.sa4splayer.models.Playlist
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val launcher = Launcher()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Saved positions in milliseconds, keyed by item url.
     */
    private val resumePrefs = context.getSharedPreferences("resume_prefs", Context.MODE_PRIVATE)
    /**
     * Three live items A, B and C; aFailingUrlShowsTheErrorToast expects playing them to fail.
     */
    private val list = listOf("A", "B", "C").map { Playlist(it, "http://127.0.0.1:9/$it.ts", "live") }
    /**
     * Clickable nodes without a content description; in these tests they are the previous and next
     * controls, so their count and order show which ones are present.
     */
    private val skip = hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription)

    private fun play(index: Int, savedMs: Long = 0): ActivityScenario<PlayerActivity> {
        // Clears every saved position and stores one for this item; commit writes synchronously,
        // so the activity reads it at launch.
        resumePrefs.edit().clear().putLong(list[index].url, savedMs).commit()
        return launcher.launch(
            Intent(context, PlayerActivity::class.java).putExtra("url", list[index].url).putExtra("name", list[index].name)
                .putExtra("playlist", Gson().toJson(list))
        )
    }

    @Test
    fun aSavedPositionOver10sAsksToResumeAndIsKeptOnLeaving() {
        // 15 s is over the 10 s threshold, so a prompt asks to resume at 00:15.
        play(0, 15_000).use {
            compose.onNodeWithText("Continue from 00:15?").assertExists()
            compose.onNodeWithText("YES, RESUME").performClick()
        }
        // Leaving right after resuming keeps the saved position.
        assertEquals(15_000, resumePrefs.getLong(list[0].url, -1))
        play(0, 15_000).use { compose.onNodeWithText("START OVER").performClick() }
        // START OVER resets the stored position to zero.
        assertEquals(0, resumePrefs.getLong(list[0].url, -1))
        // 9 s is under the threshold, so no prompt appears.
        play(0, 9_000).use { compose.onNodeWithText("Resume video?").assertDoesNotExist() }
        // Skipping to an item with a saved position stops the old one: leaving at the prompt keeps the position.
        play(0).use {
            resumePrefs.edit().putLong(list[1].url, 15_000).commit()
            // At index 0 only next is present, so [0] moves to B, whose position was saved after
            // launch.
            compose.onAllNodes(skip)[0].performClick()
            compose.onNodeWithText("Continue from 00:15?").assertExists()
        }
        // B's prompt was still open when the activity closed, and B's saved position must survive
        // that.
        assertEquals(15_000, resumePrefs.getLong(list[1].url, -1))
    }

    @Test
    fun previousAndNextMoveThroughTheList() {
        play(1)
        compose.onNodeWithText("B").assertExists()
        // At B both controls show, previous then next, so [1] goes to C.
        compose.onAllNodes(skip)[1].performClick()
        compose.onNodeWithText("C").assertExists()
        // At the last item only previous remains.
        compose.onAllNodes(skip).assertCountEquals(1)
        compose.onAllNodes(skip)[0].performClick()
        compose.onNodeWithText("B").assertExists()
    }

    @Test
    fun theEndOfAnItemPlaysTheNext() {
        val url = mutableStateOf(list[1].url)
        val name = mutableStateOf(list[1].name)
        // The listener writes the url and name states directly; tracks start empty.
        val listener = VideoPlayerListener(mutableStateOf(Tracks.EMPTY), list, url, name, context)
        // The end of B moves to C.
        listener.onPlaybackStateChanged(Player.STATE_ENDED)
        assertEquals(list[2].url to "C", url.value to name.value)
        // The end of the last item leaves it in place.
        listener.onPlaybackStateChanged(Player.STATE_ENDED)
        assertEquals(list[2].url, url.value)
    }

    @Test
    fun aFailingUrlShowsTheErrorToast() {
        play(0)
        // The player's own thread runs on Robolectric's clock: let it move on.
        compose.waitUntil(10_000) {
            // Each poll advances the main looper by 50 ms so the player's messages and the toast
            // get to run.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            ShadowToast.getTextOfLatestToast()?.startsWith("Error: ") == true
        }
    }

    @Test
    fun qualityAndSubtitleChoicesReachTheTrackSelector() {
        // Sets only the fields the dialogs label by: height for quality and language for
        // subtitles.
        fun format(height: Int, language: String?, mime: String) =
            Format.Builder().setHeight(height).setLanguage(language).setSampleMimeType(mime).build()
        val video = TrackGroup("v", format(720, null, MimeTypes.VIDEO_H264), format(1080, null, MimeTypes.VIDEO_H264))
        val text = TrackGroup("t", format(0, "en", MimeTypes.TEXT_VTT), format(0, "fr", MimeTypes.TEXT_VTT))
        val handled = intArrayOf(C.FORMAT_HANDLED, C.FORMAT_HANDLED)
        // The 720p track is marked selected and no text track is.
        val tracks = Tracks(listOf(Tracks.Group(video, false, handled, booleanArrayOf(true, false)), Tracks.Group(text, false, handled, booleanArrayOf(false, false))))
        val selector = DefaultTrackSelector(context)
        val showQuality = mutableStateOf(true)
        play(0).onActivity {
            it.setContent {
                // The quality dialog's dismiss callback flips the state, so the subtitle dialog
                // replaces it after a quality click.
                if (showQuality.value) QualitySelectionDialog(tracks, selector) { showQuality.value = false }
                else SubtitleSelectionDialog(tracks, selector) {}
            }
        }
        // The check mark tags the track that is currently selected.
        compose.onNodeWithText("720p ✓").assertExists()
        compose.onNodeWithText("1080p").performClick()
        // Choosing 1080p sets an override on track index 1 of the video group.
        assertEquals(TrackSelectionOverride(video, 1), selector.parameters.overrides[video])
        compose.onNodeWithText("fr").performClick()
        assertEquals(TrackSelectionOverride(text, 1), selector.parameters.overrides[text])
        // Brings the quality dialog back for the AUTO case.
        showQuality.value = true
        compose.onNodeWithText("AUTO").performClick()
        // AUTO removes the video override; its dismiss then shows the subtitle dialog again, where
        // OFF disables text tracks.
        assertTrue(selector.parameters.overrides[video] == null)
        compose.onNodeWithText("OFF").performClick()
        assertTrue(C.TRACK_TYPE_TEXT in selector.parameters.disabledTrackTypes)
    }
}
