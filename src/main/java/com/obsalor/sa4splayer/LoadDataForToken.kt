/*
 * Binds a known auth token to the app's shared state, so the main data load can start with one
 * suspend call. invoke passes the preferences, context and every MutableState holder straight to
 * mainAppFlowLoadData, with the token last, and does nothing else.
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
 * The token comes from the caller rather than from SharedPreferences, so this load does not depend
 * on auth_token being stored.
 */
class LoadDataForToken(
    private val token: String, private val currentVersionName: String, private val prefs: SharedPreferences, private val playlists: MutableState<List<Playlist>>, private val context: Context, private val isLoading: MutableState<Boolean>, private val appName: MutableState<String?>, private val expiryDate: MutableState<String?>, private val passcode: MutableState<String?>, private val isExpired: MutableState<Boolean>, private val expiryMessage: MutableState<String>, private val parentalPin: MutableState<String?>, private val serverVersion: MutableState<String>, private val updateUrl: MutableState<String?>, private val showUpdateDialog: MutableState<Boolean>, private val isActive: MutableState<Boolean>, private val errorMessage: MutableState<String?>, private val primaryColor: MutableState<Color>, private val epgSources: MutableState<List<EpgSource>>, private val serverSources: MutableState<List<PlaylistSource>>, private val enabledServerNames: MutableState<Set<String>>, private val scope: CoroutineScope, private val showServerSelection: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        // The order must match mainAppFlowLoadData's parameters, and same-typed holders swapped by
        // mistake would still compile.
        mainAppFlowLoadData(
            currentVersionName, prefs, playlists, context, isLoading, appName, expiryDate, passcode, isExpired, expiryMessage, parentalPin, serverVersion, updateUrl, showUpdateDialog, isActive, errorMessage, primaryColor, epgSources, serverSources, enabledServerNames, scope, showServerSelection, token
        )
    }
}
