/*
 * Adds a playlist source through the authenticated API and, on success, enables it and reloads the
 * app's data. The constructor captures preferences, context and the shared Compose MutableState
 * holders. invoke reads the stored token and posts the source. It then updates the enabled-server
 * set both in memory and in SharedPreferences, and finally hands the same state and token to
 * mainAppFlowLoadData.
 */
package com.obsalor.sa4splayer

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.obsalor.sa4splayer.api.RetrofitClient
import com.obsalor.sa4splayer.models.EpgSource
import com.obsalor.sa4splayer.models.Playlist
import com.obsalor.sa4splayer.models.PlaylistSource
import kotlinx.coroutines.CoroutineScope

class AddPlaylistAndLoad(
    private val prefs: SharedPreferences, private val source: PlaylistSource, private val enabledServerNames: MutableState<Set<String>>, private val currentVersionName: String, private val playlists: MutableState<List<Playlist>>, private val context: Context, private val isLoading: MutableState<Boolean>, private val appName: MutableState<String?>, private val expiryDate: MutableState<String?>, private val passcode: MutableState<String?>, private val isExpired: MutableState<Boolean>, private val expiryMessage: MutableState<String>, private val parentalPin: MutableState<String?>, private val serverVersion: MutableState<String>, private val updateUrl: MutableState<String?>, private val showUpdateDialog: MutableState<Boolean>, private val isActive: MutableState<Boolean>, private val errorMessage: MutableState<String?>, private val primaryColor: MutableState<Color>, private val epgSources: MutableState<List<EpgSource>>, private val serverSources: MutableState<List<PlaylistSource>>, private val scope: CoroutineScope, private val showServerSelection: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        // A missing auth_token ends the call silently: no request is made and no state changes,
        // including isLoading and errorMessage.
        val token = prefs.getString("auth_token", null) ?: return
        val response = RetrofitClient.instance.addPlaylist("Bearer $token", source)
        // Only a 2xx response continues; any other status is dropped here without setting
        // errorMessage, and a thrown network error is not caught here, so it reaches the caller.
        if (response.isSuccessful) {
            // Enable the newly added source and persist the selection before reloading
            val newSet = enabledServerNames.value.toMutableSet()
            newSet.add(source.name)
            enabledServerNames.value = newSet
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the reload below does not wait on storage.
            prefs.edit().putStringSet("enabled_servers", newSet).apply()
            // The token that added the source is passed on, so the reload runs under the same
            // credentials.
            mainAppFlowLoadData(
                currentVersionName, prefs, playlists, context, isLoading, appName, expiryDate, passcode, isExpired, expiryMessage, parentalPin, serverVersion, updateUrl, showUpdateDialog, isActive, errorMessage, primaryColor, epgSources, serverSources, enabledServerNames, scope, showServerSelection, token
            )
        }
    }
}
