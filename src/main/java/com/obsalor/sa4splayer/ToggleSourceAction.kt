/*
 * Wraps one playlist source and a toggle callback as a no-argument function that passes the
 * source's name only when it is not global.
 */
package com.obsalor.sa4splayer

import com.obsalor.sa4splayer.models.PlaylistSource

class ToggleSourceAction(private val source: PlaylistSource, private val onToggleSource: (String) -> Unit) : () -> Unit {
    override fun invoke() {
        // Global sources cannot be toggled
        if (!source.is_global) {
            onToggleSource(source.name)
        }
    }
}
