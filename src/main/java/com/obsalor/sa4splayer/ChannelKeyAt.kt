/*
 * Turns a per-playlist key function into an index-based grid key lookup over items.
 */
package com.obsalor.sa4splayer

import com.obsalor.sa4splayer.models.Playlist

private class ChannelKeyAt(
    private val key: (Playlist) -> Any,
    private val items: List<Playlist>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
