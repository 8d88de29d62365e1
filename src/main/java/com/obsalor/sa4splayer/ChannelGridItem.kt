/*
 * Renders one playlist entry of a lazy grid as a channel card, with the entry picked from items by
 * index. The favorite flag comes from looking up the entry's url in favoriteUrls. Two callback
 * objects are built and remembered per entry: one wraps toggleFavorite, and the other carries the
 * episodes list, onPlay and the shared unlock and PIN-dialog state.
 */
package com.obsalor.sa4splayer

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.obsalor.sa4splayer.models.Playlist

internal class ChannelGridItem(
    private val items: List<Playlist>,
    private val themeColor: Long,
    private val toggleFavorite: (String) -> Unit,
    private val episodes: List<Playlist>,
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
        // Reading favoriteUrls.value inside the composable makes the card recompose whenever the
        // favorite set is replaced.
        val isFav = favoriteUrls.value.contains(channel.url)
        val toggle = remember(toggleFavorite, channel) { FavoriteToggleAction(toggleFavorite, channel) }
        // Only channel, episodes and onPlay are keys, so the state holders are captured at the
        // first build and must stay the same objects across recompositions.
        val play = remember(channel, episodes, onPlay) {
            PlaylistPlayAction(
                channel,
                unlockedCategories,
                episodes,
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
