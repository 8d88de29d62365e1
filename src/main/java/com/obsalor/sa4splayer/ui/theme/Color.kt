/*
 * Fixed ARGB theme colours; the 0xFF alpha makes each fully opaque.
 */
package com.obsalor.sa4splayer.ui.theme

import androidx.compose.ui.graphics.Color

val NeonBlue = Color(0xFF00E5FF)
val NeonPink = Color(0xFFFF2D95)
val DarkBg = Color(0xFF0B0B14)
