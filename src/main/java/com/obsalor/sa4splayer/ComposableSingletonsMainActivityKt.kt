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
 * The names hold characters such as $ and -, so they only compile inside backticks, and this
 * suppression silences the naming warning. Any reference must spell each name exactly, backticks
 * included.
 */
@Suppress("ObjectPropertyName")
internal object `ComposableSingletons$MainActivityKt` {
    /**
     * Each val builds its lambda once, when the object is first touched, and every use then gets
     * that same instance. None of these lambdas captures outer state, so sharing one instance
     * across calls is sound.
     */
    internal val `lambda$-925537704`: @Composable () -> Unit = {
        Text(
            text = "New Device ID",
            color = Color.Gray
        )
    }
    internal val `lambda$1236931073`: @Composable () -> Unit = {
        Text(
            text = "Transfer Passcode",
            color = Color.Gray
        )
    }
    /**
     * This has the same content as the CANCEL label further down. The two are separate values, so
     * an edit to one leaves the other unchanged.
     */
    internal val `lambda$752247793`: @Composable RowScope.() -> Unit = {
        Text(
            text = "CANCEL",
            color = Color.Gray
        )
    }
    internal val `lambda$-1017421474`: @Composable RowScope.() -> Unit = {
        Text(text = "TRANSFER")
    }
    /**
     * The icon and the label both use red at alpha 0.7f, about 179 of 255. The text builds its own
     * copy of the colour, so a change of colour must be made in both places.
     */
    internal val `lambda$-1889760672`: @Composable RowScope.() -> Unit = {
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
            color = Color.Red.copy(alpha = 0.7f),
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }

    internal val `lambda$-1519775700`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = null,
            tint = Color.Gray
        )
    }
    internal val `lambda$1300788889`: @Composable RowScope.() -> Unit = {
        Text(
            text = "CANCEL",
            color = Color.Gray
        )
    }
    internal val `lambda$-741200948`: @Composable RowScope.() -> Unit = {
        Text(text = "UNLOCK")
    }
    /**
     * This matches the next arrow icon exactly, and each must be edited separately. At 20dp it
     * draws smaller than the 24dp default for a material3 Icon.
     */
    internal val `lambda$1122711578`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color.Gray
        )
    }
    internal val `lambda$-2074937829`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color.Gray
        )
    }
    /**
     * This label comes from a string resource and follows the device locale. The uppercase
     * literals in this object always show the same English text.
     */
    internal val `lambda$-1473556946`: @Composable RowScope.() -> Unit = {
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
    internal val `lambda$567560995`: @Composable RowScope.() -> Unit = {
        Text(
            text = "UPDATE NOW",
            color = DarkBg,
            fontWeight = FontWeight.ExtraBold
        )
    }
    internal val `lambda$378448054`: @Composable RowScope.() -> Unit = {
        Text(
            text = "LATER",
            color = Color.Gray,
            fontWeight = FontWeight.SemiBold
        )
    }
    internal val `lambda$-681108248`: @Composable RowScope.() -> Unit = {
        Text(text = "LOGOUT", fontWeight = FontWeight.Bold)
    }
    internal val `lambda$-932557031`: @Composable RowScope.() -> Unit = {
        val txtActivate = androidx.compose.ui.res.stringResource(R.string.activate_now)
        Text(
            text = txtActivate,
            color = DarkBg,
            fontSize = 18.sp,
            fontWeight = FontWeight.Black
        )
    }
    /**
     * The LazyItemScope receiver means this can only serve as item content in a lazy list. The
     * 48dp padding on every side keeps the empty-list message away from the edges.
     */
    internal val `lambda$862258125`: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier.fillMaxWidth().padding(48.dp),
            contentAlignment = Alignment.Center
        ) {
            val txtNoServers = androidx.compose.ui.res.stringResource(R.string.no_servers)
            Text(
                text = txtNoServers,
                color = Color.Gray
            )
        }
    }
    /**
     * Under a RowScope receiver, children sit side by side, so the Spacer sets a 12dp horizontal
     * gap between the icon and the text.
     */
    internal val `lambda$264908630`: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = null
        )
        Spacer(modifier = Modifier.width(12.dp))
        val txtAddServer = androidx.compose.ui.res.stringResource(R.string.add_server)
        Text(
            text = txtAddServer,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
    internal val `lambda$669465235`: @Composable () -> Unit = {
        Text(text = "M3U")
    }
    internal val `lambda$-987180278`: @Composable () -> Unit = {
        Text(text = "Xtream")
    }
    internal val `lambda$-1604270442`: @Composable () -> Unit = {
        val txtServerName = androidx.compose.ui.res.stringResource(R.string.server_name)
        Text(text = txtServerName)
    }
    internal val `lambda$2079168909`: @Composable () -> Unit = {
        val txtServerUrl = androidx.compose.ui.res.stringResource(R.string.server_url)
        Text(text = txtServerUrl)
    }
    internal val `lambda$-70602063`: @Composable () -> Unit = {
        val txtUsername = androidx.compose.ui.res.stringResource(R.string.username)
        Text(text = txtUsername)
    }
    internal val `lambda$463568104`: @Composable () -> Unit = {
        val txtPassword = androidx.compose.ui.res.stringResource(R.string.password)
        Text(text = txtPassword)
    }
    internal val `lambda$1223236308`: @Composable RowScope.() -> Unit = {
        val txtCancel = androidx.compose.ui.res.stringResource(R.string.cancel)
        Text(text = txtCancel)
    }
    internal val `lambda$-1924794937`: @Composable RowScope.() -> Unit = {
        val txtSaveServer = androidx.compose.ui.res.stringResource(R.string.save_server)
        Text(text = txtSaveServer)
    }
}
