/*
 * Content-type function that gives every playlist the same null type.
 */
package com.obsalor.sa4splayer

import com.obsalor.sa4splayer.models.Playlist

internal object NoChannelContentType : (Playlist) -> Any? {
    override fun invoke(value: Playlist): Any? = null
}
