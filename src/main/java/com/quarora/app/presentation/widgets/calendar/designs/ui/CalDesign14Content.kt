/*
 * Shows a caller-supplied bitmap filling the widget, on the same themed calendar background. The
 * widget id is resolved first, then used to read background settings from CalendarController and
 * to build the tap action on the outer full-size box.
 */
package com.quarora.app.presentation.widgets.calendar.designs.ui

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalGlanceId
import androidx.glance.LocalSize
import androidx.glance.action.clickable
import androidx.glance.appwidget.AppWidgetId
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.ContentScale
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.presentation.widgets.calendar.CalendarController

/**
 * Shows the given calendar bitmap on the widget background.
 */
@Composable
fun CalDesign14Content(icon: Bitmap, appWidgetId: Int = -1) {
    val context       = LocalContext.current
    val glanceId      = LocalGlanceId.current
    // An explicit id other than -1 wins. The default -1 falls back to the glance id, and the
    // result stays -1 if that is not an AppWidgetId.
    val finalAppWidgetId = if (appWidgetId != -1) appWidgetId else {
        (glanceId as? AppWidgetId)?.appWidgetId ?: -1
    }
    val customization = CalendarController.get(context, finalAppWidgetId)
    val widgetSize    = LocalSize.current

    // These paddings are fixed dp values and are not scaled by any size setting.
    val padding = when (customization.backgroundStyle) {
        2    -> 20.dp
        1    -> 16.dp
        else -> 12.dp
    }

    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .clickable(openCalendarEditAction(finalAppWidgetId)),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = WidgetThemeHelper.calendarWidgetBackground(
                enabled = customization.backgroundEnabled,
                style = customization.backgroundStyle,
                availableWidth = widgetSize.width,
                availableHeight = widgetSize.height
            ),
            contentAlignment = Alignment.Center
        ) {
            // ContentScale.Fit keeps the bitmap's aspect ratio, so a square image on a wide widget
            // leaves empty side bands. The padding comes after fillMaxSize, so it shrinks the
            // image area inside the background box.
            Image(
                provider = ImageProvider(icon),
                contentDescription = "Calendar",
                modifier = GlanceModifier.fillMaxSize().padding(padding),
                contentScale = ContentScale.Fit
            )
        }
    }
}
