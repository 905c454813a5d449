/*
 * Draws a centered white "Tap to refresh" label for an app widget using Glance text, with the font
 * family taken from WidgetThemeHelper.
 */
package com.quarora.app.core.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceComposable
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

import com.quarora.app.R
import com.quarora.app.core.util.WidgetThemeHelper

/**
 * The GlanceComposable marker limits this to Glance widget composition, not ordinary Compose
 * screens.
 */
@Composable
@GlanceComposable
fun TapToRefreshText() {
    Text(
        text = "Tap to refresh",
        style = TextStyle(
            color = ColorProvider(R.color.white),
            fontSize = 13.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
            fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
        )
    )
}
