/*
 * Packs the preferences, device identifier, context, version name, coroutine scope and a set of
 * Compose MutableState holders into one object, so a caller can later start checkStatus by
 * invoking the object as a suspend function. The object keeps no state of its own. Every value it
 * holds goes to checkStatus unchanged, and results reach the UI only through the shared
 * MutableState holders that checkStatus receives.
 */
package com.obsalor.sa4splayer

import androidx.compose.ui.graphics.Color
import com.obsalor.sa4splayer.models.EpgSource
import com.obsalor.sa4splayer.models.Playlist
import com.obsalor.sa4splayer.models.PlaylistSource

/**
 * Each constructor parameter matches a checkStatus parameter of the same name, in the same order.
 * Adding or reordering one here needs the matching change at the call below.
 */
class MainAppFlowCheckStatusCoroutine(
    private val prefs: android.content.SharedPreferences,
    private val deviceId: String,
    private val context: android.content.Context,
    private val isLoading: androidx.compose.runtime.MutableState<Boolean>,
    private val errorMessage: androidx.compose.runtime.MutableState<String?>,
    private val lastPlayed: androidx.compose.runtime.MutableState<Playlist?>,
    private val currentVersionName: String,
    private val playlists: androidx.compose.runtime.MutableState<List<Playlist>>,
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
    private val primaryColor: androidx.compose.runtime.MutableState<Color>,
    private val epgSources: androidx.compose.runtime.MutableState<List<EpgSource>>,
    private val serverSources: androidx.compose.runtime.MutableState<List<PlaylistSource>>,
    private val enabledServerNames: androidx.compose.runtime.MutableState<Set<String>>,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val showServerSelection: androidx.compose.runtime.MutableState<Boolean>,
    private val activationCode: androidx.compose.runtime.MutableState<String?>
) {
    // Because this is a suspend operator invoke, an instance is called like a function, for
    // example checker(), and only from a coroutine or another suspend function.
    suspend operator fun invoke() {
        checkStatus(prefs, deviceId, context, isLoading, errorMessage, lastPlayed, currentVersionName, playlists, appName, expiryDate, passcode, isExpired, expiryMessage, parentalPin, serverVersion, updateUrl, showUpdateDialog, isActive, primaryColor, epgSources, serverSources, enabledServerNames, scope, showServerSelection, activationCode)
    }
}
