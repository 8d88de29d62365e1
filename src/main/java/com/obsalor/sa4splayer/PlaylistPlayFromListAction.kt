/*
 * Applies the same PIN gate to a playlist chosen from a list. Playlists that are unlocked or not
 * adult play at once with up to 500 list entries as context. Others are parked in pending state,
 * and the PIN input and error flag are cleared before the dialog is shown.
 */
package com.obsalor.sa4splayer

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.obsalor.sa4splayer.models.Playlist

internal class PlaylistPlayFromListAction(
    private val playlist: Playlist,
    private val unlockedCategories: SnapshotStateList<String>,
    private val finalPlaylists: List<Playlist>,
    private val onPlay: (Playlist, List<Playlist>) -> Unit,
    private val pendingPlaylist: MutableState<Playlist?>,
    private val pendingContextList: MutableState<List<Playlist>>,
    private val pinInput: MutableState<String>,
    private val pinError: MutableState<Boolean>,
    private val showPinDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Adult categories need the PIN unless they were unlocked before
        val isAdultPlaylist = playlist.category?.lowercase()?.contains("adult") == true ||
                playlist.category?.lowercase()?.contains("xxx") == true
        // unlockedCategories is checked for the exact category string, so an unlocked "Adult" does
        // not cover "adult".
        if (!isAdultPlaylist || unlockedCategories.contains(playlist.category)) {
            onPlay(playlist, finalPlaylists.take(500))
        } else {
            pendingPlaylist.value = playlist
            pendingContextList.value = finalPlaylists.take(500)
            pinInput.value = ""
            pinError.value = false
            showPinDialog.value = true
        }
    }
}
