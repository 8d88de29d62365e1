/*
 * Turns a per-playlist span function into the index-based span callback that a lazy grid expects,
 * looking up each index in items.
 */
package com.obsalor.sa4splayer

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.obsalor.sa4splayer.models.Playlist

internal class ChannelSpanAt(
    private val span: (LazyGridItemSpanScope, Playlist) -> GridItemSpan,
    private val items: List<Playlist>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The grid's span scope is passed through unchanged.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}
