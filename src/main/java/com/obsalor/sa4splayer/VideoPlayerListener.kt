/*
 * Passes player events into shared state. Track changes replace availableTracksState, and the end
 * of playback moves the URL and name states to the next playlist entry. Errors show a short toast.
 */
package com.obsalor.sa4splayer

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import com.obsalor.sa4splayer.models.Playlist

internal class VideoPlayerListener(
  private val availableTracksState: MutableState<Tracks>,
  private val playlist: List<Playlist>,
  private val currentUrlState: MutableState<String>,
  private val currentNameState: MutableState<String>,
  private val context: Context
) :  Player.Listener {
  override fun onTracksChanged(tracks: Tracks) {
    availableTracksState.value = tracks
  }

  override fun onPlaybackStateChanged(state: Int) {
    if (state == Player.STATE_ENDED) {
      // The current entry is found by URL, so duplicate URLs resolve to the first match, and an
      // unknown URL gives -1 and changes nothing. With three entries, finishing index 0 moves to
      // index 1, while finishing index 2 leaves the state unchanged.
      val currentIndex = playlist.indexOfFirst { it.url == currentUrlState.value }
      if (currentIndex != -1 && currentIndex < playlist.size - 1) {
        val nextVideo = playlist[currentIndex + 1]
        currentUrlState.value = nextVideo.url
        currentNameState.value = nextVideo.name
      }
    }
  }

  override fun onPlayerError(error: PlaybackException) {
    Toast.makeText(
      context,
      "Error: ${error.message}",
      Toast.LENGTH_SHORT
    ).show()
  }
}
