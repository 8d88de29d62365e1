/*
 * Holds the player's fixed slot content as composable lambdas, each built once in one object, with
 * the same receiver rule as the main screen: RowScope lambdas go inside buttons, and plain ones
 * fill title, icon and button slots. Dialog texts come from string resources, and the tints
 * NeonBlue, NeonPink and DarkBg come from the app theme.
 */
package com.obsalor.sa4splayer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.obsalor.sa4splayer.ui.theme.DarkBg
import com.obsalor.sa4splayer.ui.theme.NeonBlue
import com.obsalor.sa4splayer.ui.theme.NeonPink

/**
 * The fixed labels and icons of the player's buttons and dialogs, as in MainScreenLabels.
 */
internal object PlayerScreenLabels {
    /**
     * DarkBg is set explicitly over the button's own content colour, while startOverLabel keeps
     * the default colour.
     */
    internal val resumeLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.yes_resume),
            color = DarkBg
        )
    }
    
    internal val startOverLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.start_over))
    }
    
    internal val resumeTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.resume_video))
    }
    
    /**
     * Unlike the skip icons, this icon and subtitlesIcon carry literal descriptions, so
     * accessibility services read "Quality" or "Subtitles" for them.
     */
    internal val qualityIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Settings,
            contentDescription = "Quality",
            tint = NeonBlue
        )
    }
    
    internal val subtitlesIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Subtitles,
            contentDescription = "Subtitles",
            tint = NeonPink
        )
    }
    
    /**
     * Both skip icons are 32 dp and white with no description, so they draw larger than the
     * default 24 dp icon size.
     */
    internal val previousIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.SkipPrevious,
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            tint = Color.White
        )
    }
    
    internal val nextIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.SkipNext,
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            tint = Color.White
        )
    }
    
    /**
     * Composes nothing, so any slot it fills stays empty.
     */
    internal val qualityConfirmButton: @Composable () -> Unit = {}
    
    internal val qualityTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.select_quality))
    }
    
    /**
     * White is set explicitly rather than taken from the button's content colour, and
     * subtitlesOffLabel does the same.
     */
    internal val autoQualityLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.auto_quality),
            color = Color.White
        )
    }
    
    internal val subtitlesTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.subtitles))
    }
    
    internal val subtitlesOffLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.off),
            color = Color.White
        )
    }
    
    /**
     * Same empty content as qualityConfirmButton, kept as its own instance.
     */
    internal val subtitlesConfirmButton: @Composable () -> Unit = {}
}
