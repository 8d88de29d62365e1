/*
 * Play callback that gates adult content. It either starts playback at once or, for a locked
 * category, stores the request in shared pending state and opens the PIN dialog, leaving the
 * actual playback to whoever handles that dialog.
 */
package com.obsalor.sa4splayer

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.obsalor.sa4splayer.models.Playlist

internal class PlaylistPlayAction(
    private val ep: Playlist,
    private val unlockedCategories: SnapshotStateList<String>,
    private val episodes: List<Playlist>,
    private val onPlay: (Playlist, List<Playlist>) -> Unit,
    private val pendingPlaylist: MutableState<Playlist?>,
    private val pendingContextList: MutableState<List<Playlist>>,
    private val pinInput: MutableState<String>,
    private val pinError: MutableState<Boolean>,
    private val showPinDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Adult categories need the PIN unless they were unlocked before
        val isAdult = ep.category?.lowercase()?.contains("adult") == true
                || ep.category?.lowercase()?.contains("xxx") == true
        if (!isAdult || unlockedCategories.contains(ep.category)) {
            onPlay(ep, episodes.take(500))
        } else {
            pendingPlaylist.value = ep
            // The context list is capped at the first 500 episodes, the same as on direct play.
            pendingContextList.value = episodes.take(500)
            pinInput.value = ""
            pinError.value = false
            showPinDialog.value = true
        }
    }
}
