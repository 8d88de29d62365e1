/*
 * Wraps a status check into one suspend call, so callers can launch it without repeating the long
 * argument list. invoke forwards every captured value unchanged to checkStatus, and the wrapper
 * does no work of its own. Because the MutableState holders are shared references, anything
 * checkStatus writes to them is seen by Compose code holding the same instances.
 */
package com.obsalor.sa4splayer

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.obsalor.sa4splayer.models.EpgSource
import com.obsalor.sa4splayer.models.Playlist
import com.obsalor.sa4splayer.models.PlaylistSource
import kotlinx.coroutines.CoroutineScope

/**
 * Holds everything checkStatus needs, including deviceId and activationCode, so a
 * status check can be launched as a single suspend call.
 */
class CheckStatusTask(
    private val prefs: SharedPreferences, private val deviceId: String, private val context: Context, private val isLoading: MutableState<Boolean>, private val errorMessage: MutableState<String?>, private val lastPlayed: MutableState<Playlist?>, private val currentVersionName: String, private val playlists: MutableState<List<Playlist>>, private val appName: MutableState<String?>, private val expiryDate: MutableState<String?>, private val passcode: MutableState<String?>, private val isExpired: MutableState<Boolean>, private val expiryMessage: MutableState<String>, private val parentalPin: MutableState<String?>, private val serverVersion: MutableState<String>, private val updateUrl: MutableState<String?>, private val showUpdateDialog: MutableState<Boolean>, private val isActive: MutableState<Boolean>, private val primaryColor: MutableState<Color>, private val epgSources: MutableState<List<EpgSource>>, private val serverSources: MutableState<List<PlaylistSource>>, private val enabledServerNames: MutableState<Set<String>>, private val scope: CoroutineScope, private val showServerSelection: MutableState<Boolean>, private val activationCode: MutableState<String?>
) {
    /**
     * The task keeps no result between calls, so each invocation runs a fresh check with the same
     * deviceId and holders, and it can be invoked repeatedly.
     */
    suspend operator fun invoke() {
        // Arguments are positional, and several holders share a type, such as the
        // MutableState<String?> ones, so a reordered parameter list would still compile yet route
        // state into the wrong holder.
        checkStatus(
            prefs, deviceId, context, isLoading, errorMessage, lastPlayed, currentVersionName, playlists, appName, expiryDate, passcode, isExpired, expiryMessage, parentalPin, serverVersion, updateUrl, showUpdateDialog, isActive, primaryColor, epgSources, serverSources, enabledServerNames, scope, showServerSelection, activationCode
        )
    }
}
