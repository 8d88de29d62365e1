/*
 * Maps a grid index to the content type of the playlist at that position in items.
 */
package com.obsalor.sa4splayer

import com.obsalor.sa4splayer.models.Playlist

internal class ChannelTypeAt(
    private val contentType: (Playlist) -> Any?,
    private val items: List<Playlist>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
