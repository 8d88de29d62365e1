/*
 * Decides at start whether the device is active, registering it for an activation code when it is
 * not, and loads the panel's config and playlists once it is. checkStatus hands its MutableState
 * holders and the token to mainAppFlowLoadData, which TogglePlaylistAndLoad also calls to reload.
 * Both report through those holders rather than by return value: errorMessage gets the panel's
 * message or an exception's text, and isLoading is raised on entry and lowered on the way out.
 */
package com.obsalor.sa4splayer

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.google.gson.Gson
import com.obsalor.sa4splayer.api.RetrofitClient
import com.obsalor.sa4splayer.models.ActivateResponse
import com.obsalor.sa4splayer.models.EpgSource
import com.obsalor.sa4splayer.models.Playlist
import com.obsalor.sa4splayer.models.PlaylistSource
import com.obsalor.sa4splayer.models.RegisterRequest
import com.obsalor.sa4splayer.models.RegisterResponse
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response

/** The app's id on the panel, sent with each registration. */
private const val APP_ID = 1

/** The panel's message, from the body or, for an error status, from the error body. */
internal fun panelMessage(response: Response<*>): String? = when (val body = response.body()) {
    is ActivateResponse -> body.message
    is RegisterResponse -> body.message
    is Map<*, *> -> body["message"]?.toString()
    else -> response.errorBody()?.string()?.let { text ->
        runCatching { Gson().fromJson(text, Map::class.java)["message"]?.toString() }.getOrNull()
    } ?: "HTTP ${response.code()}"
}

/** The MAC shown for a device: its id in pairs of hex digits. */
internal fun macAddress(deviceId: String): String = deviceId.chunked(2).joinToString(":")

/**
 * The start's check. Without a stored token the device registers and gets its activation code.
 * With one, the panel's status decides: active loads the data, expired shows the expiry message,
 * anything else registers again and shows the panel's refusal on the activation screen.
 */
internal suspend fun checkStatus(
    prefs: SharedPreferences,
    deviceId: String,
    context: Context,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    lastPlayed: MutableState<Playlist?>,
    currentVersionName: String,
    playlists: MutableState<List<Playlist>>,
    appName: MutableState<String?>,
    expiryDate: MutableState<String?>,
    passcode: MutableState<String?>,
    isExpired: MutableState<Boolean>,
    expiryMessage: MutableState<String>,
    parentalPin: MutableState<String?>,
    serverVersion: MutableState<String>,
    updateUrl: MutableState<String?>,
    showUpdateDialog: MutableState<Boolean>,
    isActive: MutableState<Boolean>,
    primaryColor: MutableState<Color>,
    epgSources: MutableState<List<EpgSource>>,
    serverSources: MutableState<List<PlaylistSource>>,
    enabledServerNames: MutableState<Set<String>>,
    scope: CoroutineScope,
    showServerSelection: MutableState<Boolean>,
    activationCode: MutableState<String?>
) {
    // Each path through the try below ends with this lowered: at the end, in the expired branch,
    // or inside mainAppFlowLoadData.
    isLoading.value = true
    // The last played item is kept as Gson JSON under last_played and is restored before the
    // status check, so it is set whatever the status turns out to be; with no stored value it
    // becomes null.
    lastPlayed.value = prefs.getString("last_played", null)?.let { Gson().fromJson(it, Playlist::class.java) }
    val token = prefs.getString("auth_token", null)
    try {
        val api = RetrofitClient.instance
        if (token != null) {
            val response = api.getStatus("Bearer $token")
            val status = response.body()
            // Both a success code and the status "active" are needed; Retrofit gives a null body
            // for an error code, so the safe call sends that case on to the checks below.
            if (response.isSuccessful && status?.status == "active") {
                expiryDate.value = status.expires_at
                isExpired.value = false
                mainAppFlowLoadData(
                    currentVersionName, prefs, playlists, context, isLoading, appName, expiryDate, passcode, isExpired, expiryMessage, parentalPin, serverVersion, updateUrl, showUpdateDialog, isActive, errorMessage, primaryColor, epgSources, serverSources, enabledServerNames, scope, showServerSelection, token
                )
                // Returning here matters: falling through would register the device again, and the
                // lines at the end would reset isActive to false after the load set it to true.
                return
            }
            // Only a parsed body can say "expired"; this path leaves isActive and errorMessage as
            // they were and never registers.
            if (status?.status == "expired") {
                isExpired.value = true
                expiryMessage.value = status.message
                isLoading.value = false
                return
            }
            // Any other status, or a failed call, records the panel's message and goes on to
            // register; a failing registration then replaces this message with its own.
            errorMessage.value = panelMessage(response)
        }
        // macAddress pairs the id's characters, so "a1b2c3" becomes "a1:b2:c3"; an odd-length id
        // leaves one character last, "abc" giving "ab:c".
        val response = api.registerDevice(
            RegisterRequest(deviceId, macAddress(deviceId), APP_ID, Build.MODEL, Build.VERSION.RELEASE, context.packageName)
        )
        val registered = response.body()
        if (response.isSuccessful && registered != null) {
            activationCode.value = registered.activation_code
            registered.passcode?.let { passcode.value = it }
        } else {
            errorMessage.value = panelMessage(response)
        }
    } catch (e: Exception) {
        errorMessage.value = e.message ?: e.toString()
    }
    // Reached after registering, after a failed registration and after an exception, so each of
    // these leaves the device inactive.
    isActive.value = false
    isLoading.value = false
}

/**
 * Loads the config (name, colour, version, update, expiry, subscription) and the playlists with
 * their sources. The panel's enabled sources are kept in prefs `enabled_servers`; with none
 * enabled the source selection shows. An error status or exception sets errorMessage.
 */
internal suspend fun mainAppFlowLoadData(
    currentVersionName: String,
    prefs: SharedPreferences,
    playlists: MutableState<List<Playlist>>,
    context: Context,
    isLoading: MutableState<Boolean>,
    appName: MutableState<String?>,
    expiryDate: MutableState<String?>,
    passcode: MutableState<String?>,
    isExpired: MutableState<Boolean>,
    expiryMessage: MutableState<String>,
    parentalPin: MutableState<String?>,
    serverVersion: MutableState<String>,
    updateUrl: MutableState<String?>,
    showUpdateDialog: MutableState<Boolean>,
    isActive: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    primaryColor: MutableState<Color>,
    epgSources: MutableState<List<EpgSource>>,
    serverSources: MutableState<List<PlaylistSource>>,
    enabledServerNames: MutableState<Set<String>>,
    scope: CoroutineScope,
    showServerSelection: MutableState<Boolean>,
    token: String
) {
    isLoading.value = true
    try {
        val api = RetrofitClient.instance
        // Config and playlists are both fetched before either is checked, so the second request
        // goes out even when the first failed.
        val configResponse = api.getConfig("Bearer $token")
        val config = configResponse.body()?.config
        val playlistResponse = api.getPlaylists("Bearer $token")
        val data = playlistResponse.body()
        // A config failure wins over a playlist failure, so only one message is shown and none of
        // the state below changes.
        if (!configResponse.isSuccessful || config == null) {
            errorMessage.value = panelMessage(configResponse)
        } else if (!playlistResponse.isSuccessful || data == null) {
            errorMessage.value = panelMessage(playlistResponse)
        } else {
            appName.value = config.app_name
            // parseColor throws on a colour string it does not accept; that lands in the catch
            // with appName already set and everything after it unchanged.
            primaryColor.value = Color(android.graphics.Color.parseColor(config.theme_color))
            serverVersion.value = config.version.orEmpty()
            updateUrl.value = config.update_url
            config.expiry_message?.let { expiryMessage.value = it }
            config.subscription?.let { subscription ->
                expiryDate.value = subscription.expires_at
                subscription.passcode?.let { passcode.value = it }
                subscription.parental_pin?.let { parentalPin.value = it }
            }
            // This checks inequality, not order: with current "1.2", a server version of "1.3"
            // shows the dialog and so does "1.1"; a null version never does.
            showUpdateDialog.value = config.version != null && config.version != currentVersionName
            playlists.value = data.playlists
            epgSources.value = data.epg_sources.orEmpty()
            serverSources.value = data.sources.orEmpty()
            // A source counts as enabled when either flag is set; the set holds names, so two
            // sources with one name collapse into one entry.
            enabledServerNames.value = serverSources.value.filter { it.isEnabled || it.is_global }.map { it.name }.toSet()
            prefs.edit().putStringSet("enabled_servers", enabledServerNames.value).apply()
            if (enabledServerNames.value.isEmpty()) showServerSelection.value = true
            isExpired.value = false
            isActive.value = true
            errorMessage.value = null
        }
    } catch (e: Exception) {
        errorMessage.value = e.message ?: e.toString()
    }
    isLoading.value = false
}
