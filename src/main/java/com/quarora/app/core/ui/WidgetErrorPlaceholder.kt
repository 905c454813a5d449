/*
 * Shows fallback widget content: the themed background fills the widget with a centered prompt,
 * and tapping anywhere launches MainActivity.
 */
package com.quarora.app.core.ui

import androidx.compose.runtime.Composable
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.action.actionParametersOf
import androidx.glance.action.actionStartActivity
import androidx.glance.action.clickable
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize
import androidx.glance.text.Text
import androidx.glance.text.TextStyle

import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.presentation.main.MainActivity

@Composable
fun WidgetErrorPlaceholder() {
    // The click action sits on the full-size root box, so the whole widget is tappable, and it
    // passes an empty parameter set.
    Box(
        modifier = WidgetThemeHelper
            .themedWidgetBackground(GlanceModifier.fillMaxSize())
            .clickable(
                actionStartActivity<MainActivity>(
                    parameters = actionParametersOf()
                )
            ),
        contentAlignment = Alignment.Center
    ) {
        // The text color comes from the Glance theme's onSurface, so it follows the widget's theme
        // colors.
        Text(
            text = "Open app to set up",
            style = TextStyle(
                color = GlanceTheme.colors.onSurface
            )
        )
    }
}
