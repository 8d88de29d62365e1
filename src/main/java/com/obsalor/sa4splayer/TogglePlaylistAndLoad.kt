/*
 * Asks the server to toggle the playlist named by name, using the stored bearer token. When the
 * server accepts the change, it reloads all data through mainAppFlowLoadData, so the shared
 * Compose state reflects the new selection. The constructor only captures the inputs. Calling the
 * object as a suspend function runs the request and then the reload, and each step waits for the
 * one before it.
 */
package com.obsalor.sa4splayer

import androidx.compose.ui.graphics.Color
import com.obsalor.sa4splayer.models.EpgSource
import com.obsalor.sa4splayer.models.Playlist
import com.obsalor.sa4splayer.models.PlaylistSource

class TogglePlaylistAndLoad(
    private val prefs: android.content.SharedPreferences,
    private val name: String,
    private val isLoading: androidx.compose.runtime.MutableState<Boolean>,
    private val currentVersionName: String,
    private val playlists: androidx.compose.runtime.MutableState<List<Playlist>>,
    private val context: android.content.Context,
    private val appName: androidx.compose.runtime.MutableState<String?>,
    private val expiryDate: androidx.compose.runtime.MutableState<String?>,
    private val passcode: androidx.compose.runtime.MutableState<String?>,
    private val isExpired: androidx.compose.runtime.MutableState<Boolean>,
    private val expiryMessage: androidx.compose.runtime.MutableState<String>,
    private val parentalPin: androidx.compose.runtime.MutableState<String?>,
    private val serverVersion: androidx.compose.runtime.MutableState<String>,
    private val updateUrl: androidx.compose.runtime.MutableState<String?>,
    private val showUpdateDialog: androidx.compose.runtime.MutableState<Boolean>,
    private val isActive: androidx.compose.runtime.MutableState<Boolean>,
    private val errorMessage: androidx.compose.runtime.MutableState<String?>,
    private val primaryColor: androidx.compose.runtime.MutableState<Color>,
    private val epgSources: androidx.compose.runtime.MutableState<List<EpgSource>>,
    private val serverSources: androidx.compose.runtime.MutableState<List<PlaylistSource>>,
    private val enabledServerNames: androidx.compose.runtime.MutableState<Set<String>>,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val showServerSelection: androidx.compose.runtime.MutableState<Boolean>
) {
    suspend operator fun invoke() {
        // Without a saved auth_token the call returns at once, sends no request and leaves every
        // state holder untouched.
        val authToken = prefs.getString("auth_token", null) ?: return
        try {
            val api = com.obsalor.sa4splayer.api.RetrofitClient.instance
            // The token gets a Bearer prefix, and the playlist is identified only by its name in a
            // one-entry map.
            val response = api.togglePlaylist("Bearer $authToken", mapOf("name" to name))
            // After a successful toggle, reload all data from the server
            if (response.isSuccessful) {
                // The loading flag is raised only around the reload. A rejected toggle leaves it
                // and all other state as they were.
                isLoading.value = true
                // The token already read is passed on as the last argument, so the reload does not
                // read it from the preferences again.
                mainAppFlowLoadData(currentVersionName, prefs, playlists, context, isLoading, appName, expiryDate, passcode, isExpired, expiryMessage, parentalPin, serverVersion, updateUrl, showUpdateDialog, isActive, errorMessage, primaryColor, epgSources, serverSources, enabledServerNames, scope, showServerSelection, authToken)
                isLoading.value = false
            }
        } catch (e: java.lang.Exception) {
            // An exception from the request or the reload is only printed. The caller gets no
            // error, and this block does not set errorMessage.
            e.printStackTrace()
        }
    }
}
