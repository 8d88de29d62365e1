/*
 * Builds the channel card for the playlist at a grid index, with its favorite flag found by
 * looking up its url in favoriteUrls. The toggle and play callbacks are remembered per channel, so
 * recompositions reuse them. The play callback gets finalPlaylists as its list, along with onPlay
 * and the shared unlock, pending-playlist and PIN state.
 */
package com.obsalor.sa4splayer

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.obsalor.sa4splayer.models.Playlist

/**
 * Matches ChannelGridItem, but the play action gets finalPlaylists and is PlaylistPlayFromListAction.
 */
internal class FinalChannelGridItem(
    private val items: List<Playlist>,
    private val themeColor: Long,
    private val toggleFavorite: (String) -> Unit,
    private val finalPlaylists: List<Playlist>,
    private val onPlay: (Playlist, List<Playlist>) -> Unit,
    private val favoriteUrls: MutableState<Set<String>>,
    private val unlockedCategories: SnapshotStateList<String>,
    private val pendingPlaylist: MutableState<Playlist?>,
    private val pendingContextList: MutableState<List<Playlist>>,
    private val pinInput: MutableState<String>,
    private val pinError: MutableState<Boolean>,
    private val showPinDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val channel = items[index]
        val isFav = favoriteUrls.value.contains(channel.url)
        // The toggle is rebuilt only when toggleFavorite or the channel changes.
        val toggle = remember(toggleFavorite, channel) { FavoriteToggleListAction(toggleFavorite, channel) }
        // finalPlaylists is a remember key, so passing a new list gives a new play action. The
        // state holders are not keys and are captured from the first build, so they must keep
        // their identity.
        val play = remember(channel, finalPlaylists, onPlay) {
            PlaylistPlayFromListAction(
                channel,
                unlockedCategories,
                finalPlaylists,
                onPlay,
                pendingPlaylist,
                pendingContextList,
                pinInput,
                pinError,
                showPinDialog
            )
        }
        ChannelCard(channel, themeColor, isFav, toggle, play)
    }
}
