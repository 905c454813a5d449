package com.quarora.app.presentation.main

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import com.quarora.app.core.util.WidgetThemeHelper

/**
 * The widgets' monochrome weather icon for Compose screens, drawn by the same renderer. The
 * renderer draws its accent layer (drops, bolts, flakes) in [color] at 34% alpha, which is what
 * callers pass as [secondaryColor].
 */
@Composable
fun MonochromeWeatherIcon(modifier: Modifier, condition: String, color: Color, secondaryColor: Color) {
    val context = LocalContext.current
    // Re-rendered only when a key changes. secondaryColor is a key, but the renderer takes only
    // [color] and draws the accent from it.
    val bitmap = remember(condition, color, secondaryColor) {
        WidgetThemeHelper.renderWeatherIconBitmap(context, condition, 48, color.toArgb())
    }
    Image(bitmap = bitmap.asImageBitmap(), contentDescription = condition, modifier = modifier)
}
