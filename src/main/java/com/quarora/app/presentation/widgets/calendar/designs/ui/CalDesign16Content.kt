/*
 * Shows a calendar design as one bitmap centred over a styled background. It resolves the widget
 * id, reads that widget's settings from CalendarController, and derives the inner padding from the
 * background style. It then passes the current LocalSize to WidgetThemeHelper to build the
 * background. The outer box fills the widget, so a tap anywhere triggers the edit action for that
 * id.
 */
package com.quarora.app.presentation.widgets.calendar.designs.ui

import android.annotation.SuppressLint
import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalGlanceId
import androidx.glance.LocalSize
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.ContentScale
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.action.clickable
import androidx.glance.appwidget.AppWidgetId
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.presentation.widgets.calendar.CalendarController

@SuppressLint("RestrictedApi")
@Composable
fun CalDesign16Content(
    icon: Bitmap,
    appWidgetId: Int = -1
) {
    val context = LocalContext.current
    val glanceId = LocalGlanceId.current
    // Fall back to the id of the hosting widget when none was passed in
    val id = if (appWidgetId != -1) appWidgetId else (glanceId as? AppWidgetId)?.appWidgetId ?: -1

    // If no id was given and the Glance id is not an AppWidgetId, -1 reaches both the settings
    // lookup and the click action.
    val cfg = CalendarController.get(context, id)
    val size = LocalSize.current

    // For example, backgroundStyle 1 maps to 16 dp; styles other than 1 and 2 fall back to 12 dp.
    val layoutPadding = when (cfg.backgroundStyle) {
        2 -> 20.dp
        1 -> 16.dp
        else -> 12.dp
    }

    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .clickable(openCalendarEditAction(id)),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = WidgetThemeHelper.calendarWidgetBackground(
                enabled = cfg.backgroundEnabled,
                style = cfg.backgroundStyle,
                availableWidth = size.width,
                availableHeight = size.height
            ),
            contentAlignment = Alignment.Center
        ) {
            // The padding insets the image from the background edges, and Fit scales it without
            // cropping.
            Image(
                provider = ImageProvider(icon),
                contentDescription = "Calendar",
                modifier = GlanceModifier
                    .fillMaxSize()
                    .padding(layoutPadding),
                contentScale = ContentScale.Fit
            )
        }
    }
}
