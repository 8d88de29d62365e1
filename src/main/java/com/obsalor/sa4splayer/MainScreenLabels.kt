/*
 * Holds the main screen's fixed slot content as composable lambdas stored in vals of one object.
 * Each val is built once, so the same lambda instance goes to its slot on every recomposition. The
 * receiver type decides where a lambda fits. RowScope lambdas match the content slot of Material3
 * buttons, the LazyItemScope one fits an item of a lazy list, and the plain ones fit label, title
 * and icon slots. Texts read through stringResource follow the device locale, while the quoted
 * literal strings stay the same in every language.
 */
package com.obsalor.sa4splayer

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obsalor.sa4splayer.ui.theme.DarkBg

/**
 * The fixed labels and icons of MainActivity's buttons, fields and dialogs.
 */
internal object MainScreenLabels {
    /**
     * Gray text with no receiver, so it fits a field label slot rather than a button's row
     * content.
     */
    internal val newDeviceIdLabel: @Composable () -> Unit = {
        Text(
            text = "New Device ID",
            color = Color.Gray
        )
    }
    internal val transferPasscodeLabel: @Composable () -> Unit = {
        Text(
            text = "Transfer Passcode",
            color = Color.Gray
        )
    }
    /**
     * Looks the same as pinCancelLabel but is a separate instance, so restyling one leaves the
     * other unchanged.
     */
    internal val transferCancelLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "CANCEL",
            color = Color.Gray
        )
    }
    /**
     * No colour is given, so Text takes the content colour that the surrounding button provides.
     */
    internal val transferLabel: @Composable RowScope.() -> Unit = {
        Text(text = "TRANSFER")
    }
    /**
     * The icon and the label both use red at alpha 0.7f, about 179 of 255.
     */
    internal val smallLogoutLabel: @Composable RowScope.() -> Unit = {
        val red = Color.Red.copy(alpha = 0.7f)
        Icon(
            imageVector = Icons.Default.Logout,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = red
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = "LOGOUT",
            color = red,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * No size modifier, so the icon keeps the default Material icon size of 24 dp, larger than the
     * 20 dp arrows below.
     */
    internal val closeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = null,
            tint = Color.Gray
        )
    }
    internal val pinCancelLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "CANCEL",
            color = Color.Gray
        )
    }
    internal val unlockLabel: @Composable RowScope.() -> Unit = {
        Text(text = "UNLOCK")
    }
    /**
     * Identical to transferDeviceArrow. The AutoMirrored vector flips in right-to-left layouts, so
     * the chevron points toward the end of the row in either direction.
     */
    internal val selectServersArrow: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color.Gray
        )
    }
    internal val transferDeviceArrow: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color.Gray
        )
    }
    /**
     * Unlike smallLogoutLabel, this uses full-opacity red, default icon and text sizes and an 8 dp
     * gap, and its text comes from a string resource, so it follows the locale.
     */
    internal val logoutSwitchLabel: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Logout,
            contentDescription = null,
            tint = Color.Red
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = stringResource(R.string.logout_switch),
            color = Color.Red
        )
    }
    /**
     * The explicit DarkBg colour overrides the content colour the button would otherwise supply,
     * and the ExtraBold weight makes this the stronger of the two update choices.
     */
    internal val updateNowLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "UPDATE NOW",
            color = DarkBg,
            fontWeight = FontWeight.ExtraBold
        )
    }
    /**
     * Gray and SemiBold, so it draws lighter than updateNowLabel's ExtraBold.
     */
    internal val laterLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "LATER",
            color = Color.Gray,
            fontWeight = FontWeight.SemiBold
        )
    }
    internal val logoutConfirmLabel: @Composable RowScope.() -> Unit = {
        Text(text = "LOGOUT", fontWeight = FontWeight.Bold)
    }
    /**
     * At 18 sp this is the largest text here, and FontWeight.Black is the heaviest weight
     * constant.
     */
    internal val activateNowLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.activate_now),
            color = DarkBg,
            fontSize = 18.sp,
            fontWeight = FontWeight.Black
        )
    }
    /**
     * Item content for an empty server list. The full-width Box with 48 dp padding on every side
     * centres the message and gives it room even when no other rows exist.
     */
    internal val noServersItem: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier.fillMaxWidth().padding(48.dp),
            contentAlignment = Alignment.Center
        ) {
            // stringResource needs a composition, which this lambda runs inside, so the text is
            // looked up again after a configuration change such as a new locale.
            Text(
                text = stringResource(R.string.no_servers),
                color = Color.Gray
            )
        }
    }
    /**
     * The 12 dp Spacer separates the Add icon from the text inside the button's row, and the icon
     * takes its tint from the button's content colour.
     */
    internal val addServerLabel: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = null
        )
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            text = stringResource(R.string.add_server),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
    /**
     * Literal names of the two server types, left untranslated, unlike the localized field labels
     * that follow.
     */
    internal val m3uLabel: @Composable () -> Unit = {
        Text(text = "M3U")
    }
    internal val xtreamLabel: @Composable () -> Unit = {
        Text(text = "Xtream")
    }
    internal val serverNameLabel: @Composable () -> Unit = {
        Text(text = stringResource(R.string.server_name))
    }
    internal val serverUrlLabel: @Composable () -> Unit = {
        Text(text = stringResource(R.string.server_url))
    }
    internal val usernameLabel: @Composable () -> Unit = {
        Text(text = stringResource(R.string.username))
    }
    internal val passwordLabel: @Composable () -> Unit = {
        Text(text = stringResource(R.string.password))
    }
    /**
     * Localized through a string resource, unlike the literal CANCEL labels used for transfer and
     * PIN.
     */
    internal val addServerCancelLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.cancel))
    }
    internal val saveServerLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.save_server))
    }
}
