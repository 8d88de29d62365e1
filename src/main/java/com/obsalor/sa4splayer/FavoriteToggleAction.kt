/*
 * Click callback that passes the captured playlist's url to the supplied favorite-toggle function.
 */
package com.obsalor.sa4splayer

import com.obsalor.sa4splayer.models.Playlist

internal class FavoriteToggleAction(
    private val toggleFavorite: (String) -> Unit,
    private val ep: Playlist,
) : () -> Unit {
    override fun invoke() {
        toggleFavorite(ep.url)
    }
}
