/*
 * Click callback that forwards the captured playlist's url to the supplied favorite-toggle
 * function.
 */
package com.obsalor.sa4splayer

import com.obsalor.sa4splayer.models.Playlist

internal class FavoriteToggleListAction(
    private val toggleFavorite: (String) -> Unit,
    private val playlist: Playlist,
) : () -> Unit {
    override fun invoke() {
        toggleFavorite(playlist.url)
    }
}
