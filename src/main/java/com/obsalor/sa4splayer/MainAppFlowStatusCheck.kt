/*
 * Hands the preferences, device id, context, coroutine scope and every MainAppFlow state holder to
 * checkStatus, in order and unchanged. It is a suspend function, so it must be called from a
 * coroutine. It passes MutableState holders rather than their current values, so checkStatus can
 * change the flow's state directly, such as loading, error, expiry, update and server-selection
 * flags.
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

// Runs the MainAppFlow status check with the flow's state holders.
internal suspend fun runStatusCheck(
    preferences: SharedPreferences,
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
    // Arguments are matched by position, so their order must follow checkStatus's parameter list.
    // Many neighbours share a type, such as the MutableState<String?> holders, so a swap would
    // still compile.
    checkStatus(
        preferences,
        deviceId,
        context,
        isLoading,
        errorMessage,
        lastPlayed,
        currentVersionName,
        playlists,
        appName,
        expiryDate,
        passcode,
        isExpired,
        expiryMessage,
        parentalPin,
        serverVersion,
        updateUrl,
        showUpdateDialog,
        isActive,
        primaryColor,
        epgSources,
        serverSources,
        enabledServerNames,
        scope,
        showServerSelection,
        activationCode
    )
}
