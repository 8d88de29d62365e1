/*
 * Runs the app's whole Compose flow: it activates the device with a remote service, loads its
 * playlists and lets the user browse and play them. MainActivity reads or creates a stored device
 * id, reads the version name, and hands both to MainAppFlow. MainAppFlow owns all shared state as
 * remembered MutableState holders and passes them to the status check, activation, source toggling
 * and source adding actions, which write results back to drive recomposition. A when over the
 * loading, expired, active and server-selection flags picks the screen, and the update, settings,
 * transfer, logout and PIN dialogs are drawn over it. Dashboard filters playlists by enabled
 * source, tab type and search, then drills down from categories or series titles to seasons and
 * episodes.
 */
package com.obsalor.sa4splayer

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.gson.Gson
import com.obsalor.sa4splayer.api.RetrofitClient
import com.obsalor.sa4splayer.models.ActivateRequest
import com.obsalor.sa4splayer.models.EpgSource
import com.obsalor.sa4splayer.models.Playlist
import com.obsalor.sa4splayer.models.PlaylistSource
import com.obsalor.sa4splayer.models.TransferRequest
import com.obsalor.sa4splayer.ui.theme.DarkBg
import com.obsalor.sa4splayer.ui.theme.NeonBlue
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * Holds no fields. All app state lives inside MainAppFlow's composition.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        // The id is created only when none is stored. Example: a random UUID loses its dashes,
        // leaving 32 hex digits, is cut to the first 12 and upper-cased, giving something like
        // A1B2C3D4E5F6. It is then saved so that later launches reuse the same id.
        val deviceId = prefs.getString("device_id", null)
            ?: UUID.randomUUID().toString().replace("-", "").take(12).uppercase().also {
                prefs.edit().putString("device_id", it).apply()
            }
        // versionName can be null in PackageInfo, so orEmpty passes an empty string instead.
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName.orEmpty()
        setContent {
            // NeonBlue here is only the Material primary colour. Screens take their accent from
            // the flow's primaryColor state.
            MaterialTheme(colorScheme = darkColorScheme(primary = NeonBlue, background = DarkBg, surface = DarkBg)) {
                MainAppFlow(deviceId, versionName)
            }
        }
    }
}

/** One screen of the app, picked by the flow's state. */
@Composable
fun MainAppFlow(deviceId: String, currentVersionName: String) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // This is the same app_prefs file that MainActivity uses. The device id, auth token, enabled
    // servers, favourites and last played item all share this one store.
    val prefs = remember { context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE) }
    val isLoading = remember { mutableStateOf(true) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val lastPlayed = remember { mutableStateOf<Playlist?>(null) }
    val playlists = remember { mutableStateOf(emptyList<Playlist>()) }
    val appName = remember { mutableStateOf<String?>(null) }
    val expiryDate = remember { mutableStateOf<String?>(null) }
    val passcode = remember { mutableStateOf<String?>(null) }
    val isExpired = remember { mutableStateOf(false) }
    val expiryMessage = remember { mutableStateOf("") }
    val parentalPin = remember { mutableStateOf<String?>("0000") }
    val serverVersion = remember { mutableStateOf("") }
    val updateUrl = remember { mutableStateOf<String?>(null) }
    val showUpdateDialog = remember { mutableStateOf(false) }
    val isActive = remember { mutableStateOf(false) }
    val primaryColor = remember { mutableStateOf(NeonBlue) }
    val epgSources = remember { mutableStateOf(emptyList<EpgSource>()) }
    val serverSources = remember { mutableStateOf(emptyList<PlaylistSource>()) }
    // Restores the enabled server names saved by earlier runs. A missing set becomes an empty set.
    val enabledServerNames = remember { mutableStateOf(prefs.getStringSet("enabled_servers", null).orEmpty()) }
    val showServerSelection = remember { mutableStateOf(false) }
    val activationCode = remember { mutableStateOf<String?>(null) }
    val showSettings = remember { mutableStateOf(false) }
    val showLogout = remember { mutableStateOf(false) }

    // remember builds one status check for the whole composition. It receives every state holder
    // it may write, so anything it sets recomposes this flow.
    val statusCheck = remember {
        MainAppFlowCheckStatusCoroutine(
            prefs, deviceId, context, isLoading, errorMessage, lastPlayed, currentVersionName, playlists, appName, expiryDate, passcode, isExpired, expiryMessage, parentalPin, serverVersion, updateUrl, showUpdateDialog, isActive, primaryColor, epgSources, serverSources, enabledServerNames, scope, showServerSelection, activationCode
        )
    }
    // Keyed on Unit, the check runs once, on first composition. Logout launches it again
    // explicitly.
    LaunchedEffect(Unit) { statusCheck() }

    // Sends the device id and the typed activation code, or an empty string when there is none.
    // Any thrown exception is shown through its message, or through toString when the message is
    // null.
    val activate: () -> Unit = {
        scope.launch {
            try {
                val response = RetrofitClient.instance.activateDevice(ActivateRequest(deviceId, activationCode.value.orEmpty()))
                val token = response.body()?.token
                // Both conditions must hold. A successful response whose body has no token takes
                // the else path and shows panelMessage's text.
                if (response.isSuccessful && token != null) {
                    // The token is stored before loading because the transfer dialog and logout
                    // read it from preferences, not from state.
                    prefs.edit().putString("auth_token", token).apply()
                    expiryDate.value = response.body()?.expires_at
                    // LoadDataForToken builds an action from the new token and the shared holders.
                    // The trailing call runs it inside this same coroutine.
                    LoadDataForToken(
                        token, currentVersionName, prefs, playlists, context, isLoading, appName, expiryDate, passcode, isExpired, expiryMessage, parentalPin, serverVersion, updateUrl, showUpdateDialog, isActive, errorMessage, primaryColor, epgSources, serverSources, enabledServerNames, scope, showServerSelection
                    )()
                } else {
                    errorMessage.value = panelMessage(response)
                }
            } catch (e: Exception) {
                errorMessage.value = e.message ?: e.toString()
            }
        }
    }
    // Each toggle launches a new coroutine on the flow's scope. The coroutine builds the
    // toggle-and-reload action for the tapped server name and runs it at once.
    val toggleSource: (String) -> Unit = { name ->
        scope.launch {
            TogglePlaylistAndLoad(
                prefs, name, isLoading, currentVersionName, playlists, context, appName, expiryDate, passcode, isExpired, expiryMessage, parentalPin, serverVersion, updateUrl, showUpdateDialog, isActive, errorMessage, primaryColor, epgSources, serverSources, enabledServerNames, scope, showServerSelection
            )()
        }
    }
    // Works like toggleSource, but passes the newly entered source instead of a name.
    val addSource: (PlaylistSource) -> Unit = { source ->
        scope.launch {
            AddPlaylistAndLoad(
                prefs, source, enabledServerNames, currentVersionName, playlists, context, isLoading, appName, expiryDate, passcode, isExpired, expiryMessage, parentalPin, serverVersion, updateUrl, showUpdateDialog, isActive, errorMessage, primaryColor, epgSources, serverSources, scope, showServerSelection
            )()
        }
    }
    // Remembered once, so the grids receive the same lambda on every recomposition. It records the
    // item as last played, both in state and as JSON under last_played. It then starts
    // PlayerActivity with the item's url and name, plus the whole surrounding list serialized to
    // JSON under playlist.
    val onPlay: (Playlist, List<Playlist>) -> Unit = remember {
        { item, list ->
            lastPlayed.value = item
            prefs.edit().putString("last_played", Gson().toJson(item)).apply()
            context.startActivity(
                Intent(context, PlayerActivity::class.java)
                    .putExtra("url", item.url)
                    .putExtra("name", item.name)
                    .putExtra("playlist", Gson().toJson(list))
            )
        }
    }

    Box(modifier = Modifier.fillMaxSize().background(DarkBg)) {
        // Branch order matters. The full spinner shows only while loading before activation.
        // Expiry is checked ahead of activation, then the activation screen, then server
        // selection, with the dashboard last. Example: loading with isActive true skips the
        // spinner and falls through to the later branches.
        when {
            isLoading.value && !isActive.value -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = primaryColor.value)
            isExpired.value -> ExpiredScreen(expiryMessage.value, deviceId, showLogout)
            !isActive.value -> ActivationScreen(deviceId, activationCode.value, currentVersionName, errorMessage.value, activate)
            showServerSelection.value -> ServerSelection(deviceId, serverSources.value, enabledServerNames.value, primaryColor.value, toggleSource, addSource, showServerSelection)
            else -> Dashboard(prefs, appName.value, primaryColor.value, playlists.value, enabledServerNames.value, lastPlayed.value, parentalPin.value, onPlay, showSettings, showLogout)
        }
        // Once the device is active, a reload leaves the current screen in place and shows this
        // thin bar across the top instead.
        if (isLoading.value && isActive.value) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth().align(Alignment.TopCenter), color = primaryColor.value)
        }
        // This overlay shows errors only after activation, because before that ActivationScreen
        // draws the error itself.
        errorMessage.value?.takeIf { isActive.value }?.let {
            Text(text = it, color = Color.Red, modifier = Modifier.align(Alignment.BottomCenter).padding(16.dp))
        }
    }

    // Confirm closes the dialog and opens updateUrl with ACTION_VIEW. If updateUrl is null,
    // confirm just closes the dialog.
    if (showUpdateDialog.value) {
        AlertDialog(
            onDismissRequest = { showUpdateDialog.value = false },
            confirmButton = {
                Button(
                    onClick = {
                        showUpdateDialog.value = false
                        updateUrl.value?.let { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = primaryColor.value),
                    content = MainScreenLabels.updateNowLabel
                )
            },
            dismissButton = { TextButton(onClick = { showUpdateDialog.value = false }, content = MainScreenLabels.laterLabel) },
            title = { Text(text = "Update ${serverVersion.value}", color = primaryColor.value) },
            containerColor = Color(0xFF1E1E1E)
        )
    }
    if (showSettings.value) {
        SettingsDialog(
            deviceId, currentVersionName, expiryDate.value, passcode.value, primaryColor.value, prefs, showSettings, showServerSelection, showLogout
        )
    }
    // Confirm removes the stored token and closes settings. It clears isExpired and isActive so
    // neither the expired screen nor the dashboard stays up, and empties the playlists. It then
    // reruns the status check, this time without a token in preferences.
    if (showLogout.value) {
        AlertDialog(
            onDismissRequest = { showLogout.value = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        prefs.edit().remove("auth_token").apply()
                        showLogout.value = false
                        showSettings.value = false
                        isExpired.value = false
                        isActive.value = false
                        playlists.value = emptyList()
                        scope.launch { statusCheck() }
                    },
                    content = MainScreenLabels.logoutConfirmLabel
                )
            },
            dismissButton = { TextButton(onClick = { showLogout.value = false }) { Text(stringResource(R.string.cancel)) } },
            title = { Text(stringResource(R.string.logout)) },
            containerColor = Color(0xFF1E1E1E)
        )
    }
}

@Composable
private fun InfoRow(label: String, value: String?) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Text(text = label, color = Color.Gray, modifier = Modifier.weight(1f))
        Text(text = value.orEmpty(), color = Color.White, fontWeight = FontWeight.Bold)
    }
}

@Composable
private fun ActivationScreen(deviceId: String, activationCode: String?, versionName: String, error: String?, onActivate: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(text = stringResource(R.string.app_name), color = NeonBlue, fontSize = 28.sp, fontWeight = FontWeight.Black)
        Column(modifier = Modifier.padding(24.dp)) {
            InfoRow(stringResource(R.string.device_id), deviceId)
            InfoRow(stringResource(R.string.activation_code_label), activationCode)
            InfoRow(stringResource(R.string.mac_address), macAddress(deviceId))
            InfoRow(stringResource(R.string.app_version), versionName)
        }
        Text(text = stringResource(R.string.activation_hint), color = Color.Gray)
        error?.let { Text(text = it, color = Color.Red, modifier = Modifier.padding(8.dp)) }
        Button(
            onClick = onActivate,
            colors = ButtonDefaults.buttonColors(containerColor = NeonBlue),
            modifier = Modifier.padding(16.dp),
            content = MainScreenLabels.activateNowLabel
        )
    }
}

@Composable
private fun ExpiredScreen(message: String, deviceId: String, showLogout: MutableState<Boolean>) {
    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(text = message, color = Color.Red, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        InfoRow(stringResource(R.string.device_id), deviceId)
        TextButton(onClick = { showLogout.value = true }, content = MainScreenLabels.smallLogoutLabel)
    }
}

@Composable
private fun ServerSelection(
    deviceId: String,
    sources: List<PlaylistSource>,
    enabledNames: Set<String>,
    themeColor: Color,
    onToggleSource: (String) -> Unit,
    onAddSource: (PlaylistSource) -> Unit,
    showServerSelection: MutableState<Boolean>
) {
    // Holds local state, so the add dialog is closed again whenever this screen leaves
    // composition.
    val showAdd = remember { mutableStateOf(false) }
    Column(modifier = Modifier.fillMaxSize().padding(24.dp)) {
        Text(text = stringResource(R.string.select_servers), color = themeColor, fontSize = 24.sp, fontWeight = FontWeight.Black)
        LazyColumn(modifier = Modifier.weight(1f)) {
            // With no sources, items(0) adds nothing, so the placeholder is the only row shown.
            if (sources.isEmpty()) item(content = MainScreenLabels.noServersItem)
            items(sources.size) { index ->
                val source = sources[index]
                Row(
                    modifier = Modifier.fillMaxWidth().clickable(onClick = remember(source) { ToggleSourceAction(source, onToggleSource) }).padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(text = source.name, color = Color.White, fontWeight = FontWeight.Bold)
                        if (source.is_global) Text(text = stringResource(R.string.global_server), color = Color.Gray, fontSize = 12.sp)
                    }
                    // onCheckedChange is null, so the switch only mirrors whether the name is
                    // enabled and taps go to the row. Global sources show a disabled switch.
                    Switch(checked = source.name in enabledNames, onCheckedChange = null, enabled = !source.is_global)
                }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            Button(onClick = { showAdd.value = true }, content = MainScreenLabels.addServerLabel)
            // This only clears the selection flag, which lets MainAppFlow's when fall through to
            // the dashboard.
            Button(onClick = { showServerSelection.value = false }, colors = ButtonDefaults.buttonColors(containerColor = themeColor)) {
                Text(text = stringResource(R.string.enter_app), color = DarkBg)
            }
        }
    }
    if (showAdd.value) AddSourceDialog(deviceId, showAdd, onAddSource)
}

@Composable
private fun AddSourceDialog(deviceId: String, showAdd: MutableState<Boolean>, onAddSource: (PlaylistSource) -> Unit) {
    val isXtream = remember { mutableStateOf(false) }
    val name = remember { mutableStateOf("") }
    val url = remember { mutableStateOf("") }
    val username = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    // Confirm closes the dialog first and then builds the source from the trimmed name and url.
    // The type is xtream or m3u according to the chip. Username and password are sent only in
    // Xtream mode and are null otherwise, even if text was typed before switching back to M3U.
    AlertDialog(
        onDismissRequest = { showAdd.value = false },
        confirmButton = {
            Button(
                onClick = {
                    showAdd.value = false
                    val xtream = isXtream.value
                    onAddSource(
                        PlaylistSource(
                            name = name.value.trim(),
                            url = url.value.trim(),
                            type = if (xtream) "xtream" else "m3u",
                            username = username.value.takeIf { xtream },
                            password = password.value.takeIf { xtream },
                            device_id = deviceId
                        )
                    )
                },
                content = MainScreenLabels.saveServerLabel
            )
        },
        dismissButton = { TextButton(onClick = { showAdd.value = false }, content = MainScreenLabels.addServerCancelLabel) },
        text = {
            Column {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    FilterChip(selected = !isXtream.value, onClick = { isXtream.value = false }, label = MainScreenLabels.m3uLabel)
                    FilterChip(selected = isXtream.value, onClick = { isXtream.value = true }, label = MainScreenLabels.xtreamLabel)
                }
                OutlinedTextField(value = name.value, onValueChange = { name.value = it }, label = MainScreenLabels.serverNameLabel, singleLine = true)
                OutlinedTextField(value = url.value, onValueChange = { url.value = it }, label = MainScreenLabels.serverUrlLabel, singleLine = true)
                // The credential fields are hidden in M3U mode, but their text stays in state if
                // the user switches modes.
                if (isXtream.value) {
                    OutlinedTextField(value = username.value, onValueChange = { username.value = it }, label = MainScreenLabels.usernameLabel, singleLine = true)
                    OutlinedTextField(value = password.value, onValueChange = { password.value = it }, label = MainScreenLabels.passwordLabel, singleLine = true)
                }
            }
        },
        containerColor = Color(0xFF1E1E1E)
    )
}

@Composable
private fun SettingsDialog(
    deviceId: String,
    versionName: String,
    expiryDate: String?,
    passcode: String?,
    themeColor: Color,
    prefs: SharedPreferences,
    showSettings: MutableState<Boolean>,
    showServerSelection: MutableState<Boolean>,
    showLogout: MutableState<Boolean>
) {
    val showTransfer = remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = { showSettings.value = false },
        confirmButton = { IconButton(onClick = { showSettings.value = false }, content = MainScreenLabels.closeIcon) },
        title = { Text(text = stringResource(R.string.settings), color = themeColor) },
        text = {
            Column {
                InfoRow(stringResource(R.string.subscription_status), stringResource(R.string.active))
                // A null expiry date is shown as the lifetime label.
                InfoRow(stringResource(R.string.expires), expiryDate ?: stringResource(R.string.lifetime))
                InfoRow(stringResource(R.string.device_id), deviceId)
                InfoRow(stringResource(R.string.mac_address), macAddress(deviceId))
                InfoRow(stringResource(R.string.app_version), versionName)
                InfoRow(stringResource(R.string.passcode_label), passcode)
                // Closes settings before raising server selection, so the dialog does not stay on
                // top of the selection screen.
                Row(modifier = Modifier.fillMaxWidth().clickable { showSettings.value = false; showServerSelection.value = true }.padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(text = stringResource(R.string.select_servers), color = Color.White, modifier = Modifier.weight(1f))
                    MainScreenLabels.selectServersArrow()
                }
                Row(modifier = Modifier.fillMaxWidth().clickable { showTransfer.value = true }.padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(text = "Transfer Device", color = Color.White, modifier = Modifier.weight(1f))
                    MainScreenLabels.transferDeviceArrow()
                }
                TextButton(onClick = { showLogout.value = true }, content = MainScreenLabels.logoutSwitchLabel)
            }
        },
        containerColor = Color(0xFF1E1E1E)
    )
    // showTransfer is local to this dialog. Closing settings removes it from composition, which
    // also drops the transfer dialog and its inputs.
    if (showTransfer.value) TransferDialog(prefs, showTransfer)
}

@Composable
private fun TransferDialog(prefs: SharedPreferences, showTransfer: MutableState<Boolean>) {
    val scope = rememberCoroutineScope()
    val newDeviceId = remember { mutableStateOf("") }
    val transferPasscode = remember { mutableStateOf("") }
    val answer = remember { mutableStateOf<String?>(null) }
    AlertDialog(
        onDismissRequest = { showTransfer.value = false },
        confirmButton = {
            Button(
                onClick = {
                    scope.launch {
                        // The result string is shown inside the dialog, which stays open so the
                        // user can read it. It is either panelMessage's text for the response or
                        // the exception's message.
                        answer.value = try {
                            // A missing token is sent as an empty value after the word Bearer.
                            val token = prefs.getString("auth_token", null).orEmpty()
                            panelMessage(RetrofitClient.instance.transferDevice("Bearer $token", TransferRequest(newDeviceId.value.trim(), transferPasscode.value.trim())))
                        } catch (e: Exception) {
                            e.message ?: e.toString()
                        }
                    }
                },
                content = MainScreenLabels.transferLabel
            )
        },
        dismissButton = { TextButton(onClick = { showTransfer.value = false }, content = MainScreenLabels.transferCancelLabel) },
        text = {
            Column {
                OutlinedTextField(value = newDeviceId.value, onValueChange = { newDeviceId.value = it }, label = MainScreenLabels.newDeviceIdLabel, singleLine = true)
                OutlinedTextField(value = transferPasscode.value, onValueChange = { transferPasscode.value = it }, label = MainScreenLabels.transferPasscodeLabel, singleLine = true)
                answer.value?.let { Text(text = it, color = NeonBlue, modifier = Modifier.padding(top = 8.dp)) }
            }
        },
        containerColor = Color(0xFF1E1E1E)
    )
}

/** Every grid cell spans one column. */
private val oneCell: (LazyGridItemSpanScope, Any?) -> GridItemSpan = { _, _ -> GridItemSpan(1) }

/**
 * Pairs each playlist type string with its tab label. The selected tab index looks up this list,
 * so the list order is also the tab order.
 */
private val tabTypes = listOf("live" to R.string.live_tv, "movie" to R.string.movies, "series" to R.string.series)

@Composable
private fun Dashboard(
    prefs: SharedPreferences,
    appName: String?,
    themeColor: Color,
    playlists: List<Playlist>,
    enabledNames: Set<String>,
    lastPlayed: Playlist?,
    parentalPin: String?,
    onPlay: (Playlist, List<Playlist>) -> Unit,
    showSettings: MutableState<Boolean>,
    showLogout: MutableState<Boolean>
) {
    val selectedTab = remember { mutableStateOf(0) }
    val selectedCategory = remember { mutableStateOf("") }
    val searchQuery = remember { mutableStateOf("") }
    val selectedSeriesTitle = remember { mutableStateOf<String?>(null) }
    val selectedSeason = remember { mutableStateOf<String?>(null) }
    // Favourites are stored as a set of playlist urls, not names.
    val favoriteUrls = remember { mutableStateOf(prefs.getStringSet("favorites", null).orEmpty()) }
    // Categories unlocked with the PIN. They live only as long as this composition and are never
    // written to preferences.
    val unlockedCategories = remember { mutableStateListOf<String>() }
    val pendingPlaylist = remember { mutableStateOf<Playlist?>(null) }
    val pendingContextList = remember { mutableStateOf(emptyList<Playlist>()) }
    val pinInput = remember { mutableStateOf("") }
    val pinError = remember { mutableStateOf(false) }
    val showPinDialog = remember { mutableStateOf(false) }
    // Each toggle builds a new set rather than changing the one read from preferences, then writes
    // the whole set back.
    val toggleFavorite: (String) -> Unit = remember {
        { url ->
            favoriteUrls.value = if (url in favoriteUrls.value) favoriteUrls.value - url else favoriteUrls.value + url
            prefs.edit().putStringSet("favorites", favoriteUrls.value).apply()
        }
    }
    // The channel and season cards take their colour as an ARGB Long, so the theme colour is
    // packed once here.
    val themeLong = themeColor.toArgb().toLong()
    val isSeriesTab = tabTypes[selectedTab.value].first == "series"
    // nested is true inside a category or a series. It enables the back arrow and BackHandler and
    // hides Continue watching.
    val nested = selectedCategory.value.isNotEmpty() || selectedSeriesTitle.value != null
    // Backs out one level per press: season first, then series title, then category. Example:
    // inside a season, the first back returns to the season list and the second to the series
    // titles.
    val goBack = {
        when {
            selectedSeason.value != null -> selectedSeason.value = null
            selectedSeriesTitle.value != null -> selectedSeriesTitle.value = null
            else -> selectedCategory.value = ""
        }
    }
    BackHandler(enabled = nested, onBack = goBack)

    // Enabled sources, then the tab's type, then the search.
    val tabFilteredPlaylists = playlists.filter {
        (it.source_name == null || it.source_name in enabledNames) && it.type == tabTypes[selectedTab.value].first
    }
    val query = searchQuery.value.trim()
    // Search is case-insensitive and uses the trimmed query. An empty query keeps every item.
    val finalPlaylists = tabFilteredPlaylists.filter { query.isEmpty() || it.name.contains(query, ignoreCase = true) }

    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (nested) IconButton(onClick = goBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = themeColor) }
            Text(text = appName ?: stringResource(R.string.app_name), color = themeColor, fontSize = 24.sp, fontWeight = FontWeight.Black, modifier = Modifier.weight(1f))
            IconButton(onClick = { showSettings.value = true }) { Icon(Icons.Default.Settings, contentDescription = stringResource(R.string.settings), tint = themeColor) }
            TextButton(onClick = { showLogout.value = true }, content = MainScreenLabels.smallLogoutLabel)
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Switching tabs resets the category, series and season, so no drill-down from another
            // tab carries over.
            tabTypes.forEachIndexed { index, (_, label) ->
                FilterChip(
                    selected = selectedTab.value == index,
                    onClick = {
                        selectedTab.value = index
                        selectedCategory.value = ""
                        selectedSeriesTitle.value = null
                        selectedSeason.value = null
                    },
                    label = { Text(text = stringResource(label), color = if (selectedTab.value == index) themeColor else Color.White) }
                )
            }
            Spacer(modifier = Modifier.weight(1f))
            OutlinedTextField(value = searchQuery.value, onValueChange = { searchQuery.value = it }, placeholder = { Text(stringResource(R.string.search_placeholder)) }, singleLine = true)
        }
        if (lastPlayed != null && !nested) {
            Text(
                text = "${stringResource(R.string.continue_watching)}: ${lastPlayed.name}",
                color = themeColor,
                modifier = Modifier.padding(vertical = 8.dp).clickable {
                    // Continue watching goes through the same play action as a grid tap, with a
                    // one-item list as the player's context.
                    PlaylistPlayFromListAction(lastPlayed, unlockedCategories, listOf(lastPlayed), onPlay, pendingPlaylist, pendingContextList, pinInput, pinError, showPinDialog)()
                }
            )
        }
        // Adaptive(180.dp) fits as many columns as the width allows.
        LazyVerticalGrid(columns = GridCells.Adaptive(180.dp), modifier = Modifier.fillMaxSize()) {
            val series = selectedSeriesTitle.value
            when {
                // Series tab with no title chosen: one tile per distinct parsed series title from
                // the search results, in first-seen order. The titles are also passed to build the
                // item keys, and a lazy grid rejects duplicate keys.
                isSeriesTab && series == null -> {
                    val titles = finalPlaylists.map { parseSeries(it.name).title }.distinct()
                    val content = DashboardSeriesGridItem(titles, tabFilteredPlaylists, finalPlaylists, themeColor, selectedSeriesTitle, searchQuery)
                    items(
                        count = titles.size,
                        key = DashboardGridKey({ it!! }, titles)::invoke,
                        span = DashboardGridItemSpan(oneCell, titles)::invoke,
                        contentType = DashboardGridContentType(DashboardNoContentType::invoke, titles)::invoke
                    ) { content(this, it) }
                }
                isSeriesTab -> {
                    // Seasons come from the tab list, not the search-filtered list, so a search
                    // that matched one episode still shows every season of that series.
                    // toSortedMap orders them by season key.
                    val seasonsWithCount = tabFilteredPlaylists.filter { parseSeries(it.name).title == series }
                        .groupBy { parseSeries(it.name).season }.toSortedMap()
                    val season = selectedSeason.value
                    if (season == null) {
                        val seasons = seasonsWithCount.keys.toList()
                        val content = SeasonGridItem(seasons, seasonsWithCount, themeLong, selectedSeason)
                        items(
                            count = seasons.size,
                            key = SeasonKeyAt({ it }, seasons),
                            span = FirstGroupSpanAt(oneCell, seasons),
                            contentType = FirstGroupTypeAt(NoContentType, seasons)
                        ) { content(this, it) }
                    } else {
                        // The selected season is matched against the text Season plus the key.
                        // Example: key 2 matches Season 2. No match gives an empty episode list.
                        val episodes = seasonsWithCount.entries.firstOrNull { "Season ${it.key}" == season }?.value.orEmpty()
                            .sortedWith(DashboardEpisodeComparator())
                        val content = ChannelGridItem(
                            episodes, themeLong, toggleFavorite, episodes, onPlay, favoriteUrls, unlockedCategories, pendingPlaylist, pendingContextList, pinInput, pinError, showPinDialog
                        )
                        items(
                            count = episodes.size,
                            span = ChannelSpanAt(oneCell, episodes),
                            contentType = ChannelTypeAt(NoChannelContentType, episodes)
                        ) { content(this, it) }
                    }
                }
                // Top level with no search: a FAVORITES tile comes first, then one tile per
                // category in first-seen order. Items with no category are grouped under General.
                selectedCategory.value.isEmpty() && query.isEmpty() -> {
                    val smartCategoriesMap = finalPlaylists.groupBy { it.category ?: "General" }
                    val categories = listOf("FAVORITES") + smartCategoriesMap.keys
                    val content = GridItemContent(categories, smartCategoriesMap, themeColor, favoriteUrls, selectedCategory)
                    items(
                        count = categories.size,
                        key = GridItemKeyLookup({ it!! }, categories),
                        span = GridItemSpanLookup(oneCell, categories),
                        contentType = GridItemContentTypeLookup(NoContentType, categories)
                    ) { content(this, it) }
                }
                else -> {
                    // Reached when a category is chosen or a search is active. A search with no
                    // category lists every match flat. FAVORITES filters by stored url, and
                    // General also collects items whose category is null.
                    val channels = when (val category = selectedCategory.value) {
                        "" -> finalPlaylists
                        "FAVORITES" -> finalPlaylists.filter { it.url in favoriteUrls.value }
                        else -> finalPlaylists.filter { (it.category ?: "General") == category }
                    }
                    val content = FinalChannelGridItem(
                        channels, themeLong, toggleFavorite, channels, onPlay, favoriteUrls, unlockedCategories, pendingPlaylist, pendingContextList, pinInput, pinError, showPinDialog
                    )
                    items(
                        count = channels.size,
                        span = ChannelSpanAt(oneCell, channels),
                        contentType = ChannelTypeAt(NoChannelContentType, channels)
                    ) { content(this, it) }
                }
            }
        }
    }
    if (showPinDialog.value) {
        PinDialog(parentalPin, pendingPlaylist, pendingContextList, pinInput, pinError, showPinDialog, unlockedCategories, onPlay)
    }
}

@Composable
private fun PinDialog(
    parentalPin: String?,
    pendingPlaylist: MutableState<Playlist?>,
    pendingContextList: MutableState<List<Playlist>>,
    pinInput: MutableState<String>,
    pinError: MutableState<Boolean>,
    showPinDialog: MutableState<Boolean>,
    unlockedCategories: SnapshotStateList<String>,
    onPlay: (Playlist, List<Playlist>) -> Unit
) {
    // Unlock compares the typed text exactly with parentalPin. A null parentalPin never matches,
    // because the input is always a String. On a mismatch, or with nothing pending, the error line
    // is shown and the dialog stays open.
    AlertDialog(
        onDismissRequest = { showPinDialog.value = false },
        confirmButton = {
            Button(
                onClick = {
                    val pending = pendingPlaylist.value
                    if (pinInput.value == parentalPin && pending != null) {
                        // A null category adds nothing to the unlocked list. Playback still
                        // starts, with the context list saved when the dialog was raised.
                        pending.category?.let { unlockedCategories.add(it) }
                        showPinDialog.value = false
                        onPlay(pending, pendingContextList.value)
                    } else {
                        pinError.value = true
                    }
                },
                content = MainScreenLabels.unlockLabel
            )
        },
        dismissButton = { TextButton(onClick = { showPinDialog.value = false }, content = MainScreenLabels.pinCancelLabel) },
        title = { Text(text = stringResource(R.string.enter_pin)) },
        text = {
            Column {
                Text(text = pendingPlaylist.value?.name.orEmpty(), color = Color.Gray)
                OutlinedTextField(value = pinInput.value, onValueChange = { pinInput.value = it }, singleLine = true)
                if (pinError.value) Text(text = stringResource(R.string.incorrect_pin), color = Color.Red)
            }
        },
        containerColor = Color(0xFF1E1E1E)
    )
}
