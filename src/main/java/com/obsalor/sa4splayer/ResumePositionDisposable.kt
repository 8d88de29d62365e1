/*
 * Serves as the cleanup of a Compose DisposableEffect, writing the player's position to shared
 * preferences keyed by URL before releasing the player.
 */
package com.obsalor.sa4splayer

import android.content.SharedPreferences
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

internal class ResumePositionDisposable(
    private val resumePrefs: SharedPreferences,
    private val exoPlayer: ExoPlayer,
    private val currentUrlState: MutableState<String>
) : DisposableEffectResult {
    override fun dispose() {
        // Save the playback position under the current URL, then free the player.
        val pos = exoPlayer.currentPosition
        // The URL is read at dispose time, so the position goes under whichever URL the state
        // holds last.
        val url = currentUrlState.value
        resumePrefs.edit()
            .putLong(url, pos)
            .apply()
        exoPlayer.release()
    }
}
