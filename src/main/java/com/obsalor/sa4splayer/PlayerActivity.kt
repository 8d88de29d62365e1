/*
 * Plays a video URL passed in by intent on an ExoPlayer under a Compose overlay, and keeps a
 * playback position for each URL in SharedPreferences. PlayerActivity reads the url, the name and
 * a JSON playlist from its intent and hands them to VideoPlayerScreen. That screen owns one
 * player, the current url and name state, and the dialog flags. Setting currentUrl, from the
 * previous and next buttons or from the listener that holds the same state objects, re-runs the
 * load effect. That effect either starts playback or holds the item behind a resume prompt. A loop
 * saves the position every five seconds during playback, and the quality and subtitle dialogs
 * change the one DefaultTrackSelector the player also uses.
 */
package com.obsalor.sa4splayer

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.ui.PlayerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obsalor.sa4splayer.models.Playlist
import com.obsalor.sa4splayer.ui.theme.NeonBlue
import kotlinx.coroutines.delay

/** Plays what MainAppFlow's onPlay hands over: the item's url and name, and the list around it. */
class PlayerActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // finish() returns Unit, so the Elvis branch leaves onCreate at once and setContent never
        // runs without a url.
        val url = intent.getStringExtra("url") ?: return finish()
        val name = intent.getStringExtra("name").orEmpty()
        // The anonymous TypeToken keeps the generic element type so Gson builds Playlist objects.
        // A missing extra parses "[]" to an empty list, and then the previous and next buttons
        // never show because the index lookup gives -1.
        val playlist: List<Playlist> = Gson().fromJson(
            intent.getStringExtra("playlist") ?: "[]",
            object : TypeToken<List<Playlist>>() {}.type
        )
        setContent { VideoPlayerScreen(url, name, playlist) }
    }
}

/**
 * Everything is remembered once per composition, so the player, selector and listener are built a
 * single time and keep the playlist and context from the first call.
 */
@androidx.annotation.OptIn(UnstableApi::class)
@Composable
fun VideoPlayerScreen(
    initialUrl: String,
    initialName: String,
    playlist: List<Playlist>
) {
    val context = LocalContext.current
    // Keys are the media URL strings themselves, and values are positions in milliseconds.
    val prefs = remember { context.getSharedPreferences("resume_prefs", Context.MODE_PRIVATE) }

    // Video State
    val currentUrlState = remember { mutableStateOf(initialUrl) }
    // The raw MutableState holders are kept so the listener, created once inside remember, reads
    // and writes the same state the delegated vars below observe.
    val currentNameState = remember { mutableStateOf(initialName) }
    var currentUrl by currentUrlState
    var currentName by currentNameState
    // Mirrors the PlayerView controller's visibility, so the custom overlay appears and hides
    // together with the built-in controls.
    var isControlsVisible by remember { mutableStateOf(true) }
    var showResumeDialog by remember { mutableStateOf(false) }
    // Holds the position the dialog offers, and is used by both the hint text and the Resume
    // button.
    var savedPosition by remember { mutableLongStateOf(0L) }

    // Track & Subtitle State
    var showQualityDialog by remember { mutableStateOf(false) }
    var showSubtitleDialog by remember { mutableStateOf(false) }
    // Starts as Tracks.EMPTY, so the dialogs show only their fixed rows until this state is set.
    val availableTracksState = remember { mutableStateOf(Tracks.EMPTY) }
    val availableTracks by availableTracksState

    // The same selector instance goes to the player and to both dialogs. Any override or disabled
    // type set there carries over to later playlist items.
    val trackSelector = remember { DefaultTrackSelector(context) }

    // Player Initialization with a desktop user agent
    val player = remember {
        // Cross-protocol redirects let an http URL that redirects to https (or the reverse) still
        // load. The user agent is sent on every request.
        val httpFactory = DefaultHttpDataSource.Factory()
            .setAllowCrossProtocolRedirects(true)
            .setUserAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36")

        ExoPlayer.Builder(context)
            .setMediaSourceFactory(DefaultMediaSourceFactory(httpFactory))
            .setTrackSelector(trackSelector)
            .build()
            .apply { addListener(VideoPlayerListener(availableTracksState, playlist, currentUrlState, currentNameState, context)) }
    }

    // Fresh Load Logic: ask to resume when more than 10 seconds were saved
    LaunchedEffect(currentUrl) {
        // A URL never saved reads as 0. For example, 12000 shows the prompt and 9000 starts from
        // the beginning.
        val savedMs = prefs.getLong(currentUrl, 0L)
        if (savedMs > 10000) {
            // Stop the previous item and hold this one at its saved position while the dialog asks
            player.stop()
            // The start position is set but prepare() is not called, so nothing buffers until the
            // user answers the dialog.
            player.setMediaItem(MediaItem.fromUri(currentUrl), savedMs)
            savedPosition = savedMs
            showResumeDialog = true
        } else {
            // Positions of 10000 ms or less are ignored and playback starts from 0 straight away.
            player.setMediaItem(MediaItem.fromUri(currentUrl))
            player.prepare()
            player.playWhenReady = true
        }
    }

    // 5-Second Auto-Save
    LaunchedEffect(Unit) {
        // Runs until the composition leaves and is cancelled at delay. It reads currentUrl on each
        // pass, so it saves under whichever item is current. While paused nothing is written, so
        // the stored value can trail the real position by up to five seconds.
        while (true) {
            if (player.isPlaying) prefs.edit().putLong(currentUrl, player.currentPosition).apply()
            delay(5000)
        }
    }

    // Passes the prefs, the player and the url holder to ResumePositionDisposable, whose result
    // serves as this effect's dispose step.
    DisposableEffect(Unit) { ResumePositionDisposable(prefs, player, currentUrlState) }

    // Children draw in order, so the resume dialog and the overlay sit above the video surface.
    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        // PLAYER VIEW
        AndroidView(
            factory = {
                PlayerView(context).apply {
                    this.player = player
                    useController = true
                    // After three seconds without interaction the controller hides, and the
                    // visibility listener then removes the overlay as well.
                    controllerShowTimeoutMs = 3000
                    setControllerVisibilityListener(PlayerView.ControllerVisibilityListener {
                        isControlsVisible = it == View.VISIBLE
                    })
                }
            },
            modifier = Modifier.fillMaxSize()
        )

        // RESUME POPUP
        if (showResumeDialog) {
            // Dismissing by tapping outside behaves like Start Over. Both reset the item to
            // position 0, and only Resume seeks to savedPosition after prepare. The stored value
            // stays in prefs until the auto-save overwrites it.
            AlertDialog(
                onDismissRequest = {
                    showResumeDialog = false
                    player.setMediaItem(MediaItem.fromUri(currentUrl))
                    player.prepare()
                    player.playWhenReady = true
                },
                confirmButton = {
                    Button(
                        onClick = {
                            showResumeDialog = false
                            player.setMediaItem(MediaItem.fromUri(currentUrl))
                            player.prepare()
                            player.seekTo(savedPosition)
                            player.playWhenReady = true
                        },
                        colors = ButtonDefaults.buttonColors(NeonBlue),
                        content = PlayerScreenLabels.resumeLabel
                    )
                },
                dismissButton = {
                    TextButton(onClick = {
                        showResumeDialog = false
                        player.setMediaItem(MediaItem.fromUri(currentUrl))
                        player.prepare()
                        player.playWhenReady = true
                    }, content = PlayerScreenLabels.startOverLabel)
                },
                title = PlayerScreenLabels.resumeTitle,
                text = { Text(stringResource(R.string.resume_hint, formatTime(savedPosition))) },
                containerColor = Color(0xFF1E1E1E),
                titleContentColor = Color.White,
                textContentColor = Color.Gray
            )
        }

        // CUSTOM UI OVERLAY
        if (isControlsVisible) {
            Box(modifier = Modifier.align(Alignment.TopStart).fillMaxWidth().background(Color.Black.copy(0.7f)).padding(24.dp, 16.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // weight(1f) lets the title take the leftover width and pushes the two icon
                    // buttons to the row's end.
                    Text(currentName, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Black, modifier = Modifier.weight(1f))
                    IconButton(onClick = { showQualityDialog = true }, content = PlayerScreenLabels.qualityIcon)
                    IconButton(onClick = { showSubtitleDialog = true }, content = PlayerScreenLabels.subtitlesIcon)
                }
            }

            Row(modifier = Modifier.align(Alignment.Center).padding(horizontal = 40.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
                // indexOfFirst gives -1 when the current URL is not in the list. With duplicate
                // URLs it always finds the first copy, so previous and next work relative to that
                // copy.
                val idx = playlist.indexOfFirst { it.url == currentUrl }
                // Changing currentUrl restarts the load effect keyed on it, which handles the
                // resume check for the new item.
                if (idx > 0) IconButton(onClick = { playlist[idx - 1].let { currentUrl = it.url; currentName = it.name } }, modifier = Modifier.size(64.dp).background(Color.Black.copy(0.4f), RoundedCornerShape(32.dp)), content = PlayerScreenLabels.previousIcon)
                Spacer(modifier = Modifier.weight(1f))
                // Shown only when the item is in the list and not last. With three items and idx
                // 2, the button is hidden.
                if (idx != -1 && idx < playlist.size - 1) IconButton(onClick = { playlist[idx + 1].let { currentUrl = it.url; currentName = it.name } }, modifier = Modifier.size(64.dp).background(Color.Black.copy(0.4f), RoundedCornerShape(32.dp)), content = PlayerScreenLabels.nextIcon)
            }
        }

        // HIGH CONTRAST DIALOGS
        availableTracks.let { tracks ->
            if (showQualityDialog) QualitySelectionDialog(tracks, trackSelector) { showQualityDialog = false }
            // Both dialogs read the tracks of the current state value each time they recompose.
            if (showSubtitleDialog) SubtitleSelectionDialog(tracks, trackSelector) { showSubtitleDialog = false }
        }
    }
}

/**
 * Integer division truncates, and minutes never roll over into hours, so 3725000 ms becomes 3725 s
 * and formats as "62:05".
 */
fun formatTime(ms: Long): String {
    val s = ms / 1000
    val min = (s / 60)
    val sec = (s % 60)
    return String.format("%02d:%02d", min, sec)
}

/**
 * Lists one row per video track group, each drawn by QualityItemContent. The trailing Auto row
 * clears every video override so the selector's default choice applies again.
 */
@Composable
fun QualitySelectionDialog(tracks: Tracks, trackSelector: DefaultTrackSelector, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = PlayerScreenLabels.qualityConfirmButton,
        title = PlayerScreenLabels.qualityTitle,
        containerColor = Color(0xFF1E1E1E),
        titleContentColor = Color.White,
        text = {
            val videoTracks = tracks.groups.filter { it.type == C.TRACK_TYPE_VIDEO }
            LazyColumn {
                // The row content is built once per LazyColumn scope from the filtered groups and
                // the dismiss callback, then called with each row's index.
                val content = QualityItemContent(videoTracks, trackSelector, onDismiss)
                items(videoTracks.size, contentType = QualityItemContentType(QualityDefaultItemKey, videoTracks)) { content(this, it) }
                // The Auto row is added after the group rows, so it always appears last.
                item {
                    TextButton(onClick = {
                        trackSelector.setParameters(trackSelector.buildUponParameters().clearOverridesOfType(C.TRACK_TYPE_VIDEO).build())
                        onDismiss()
                    }, content = PlayerScreenLabels.autoQualityLabel)
                }
            }
        }
    )
}

/**
 * Starts with an Off row, followed by one row per text track group drawn by SubtitleItemContent.
 */
@Composable
fun SubtitleSelectionDialog(tracks: Tracks, trackSelector: DefaultTrackSelector, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = PlayerScreenLabels.subtitlesConfirmButton,
        title = PlayerScreenLabels.subtitlesTitle,
        containerColor = Color(0xFF1E1E1E),
        titleContentColor = Color.White,
        text = {
            val subTracks = tracks.groups.filter { it.type == C.TRACK_TYPE_TEXT }
            LazyColumn {
                item {
                    // Disabling the text type is written into the shared selector's parameters, so
                    // subtitles stay off for later items too.
                    TextButton(onClick = {
                        trackSelector.setParameters(trackSelector.buildUponParameters().setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true).build())
                        onDismiss()
                    }, content = PlayerScreenLabels.subtitlesOffLabel)
                }
                val content = SubtitleItemContent(subTracks, trackSelector, onDismiss)
                // The row count equals the number of text groups, not the number of individual
                // tracks inside them.
                items(subTracks.size, contentType = SubtitleItemContentType(SubtitleDefaultItemKey, subTracks)) { content(this, it) }
            }
        }
    )
}
