/*
 * Renders a calendar widget whose face is one bitmap, placed over a background sized to the
 * current widget size. The resolved id feeds both the customization lookup and the outer click
 * action. The background style chosen in that customization also sets how far the image is inset.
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

@Composable
fun CalDesign18Content(icon: Bitmap, appWidgetId: Int = -1) {
    val context  = LocalContext.current
    val glanceId = LocalGlanceId.current
    // A caller-given id other than -1 takes priority; when it is absent, the app-widget id from
    // the Glance id is used, and otherwise -1.
    val widgetId = when {
        appWidgetId != -1                  -> appWidgetId
        glanceId is AppWidgetId            -> glanceId.appWidgetId
        else                               -> -1
    }
    val customization = CalendarController.get(context, widgetId)
    val size = LocalSize.current
    // For example, style 1 gives 16 dp of padding, style 2 gives 20 dp, and every other style
    // falls back to 12 dp.
    val pad = when (customization.backgroundStyle) { 2 -> 20.dp; 1 -> 16.dp; else -> 12.dp }
    Box(modifier = GlanceModifier.fillMaxSize()
        .clickable(openCalendarEditAction(widgetId)),
        contentAlignment = Alignment.Center) {
        Box(
            modifier = WidgetThemeHelper.calendarWidgetBackground(customization.backgroundEnabled, customization.backgroundStyle, size.width, size.height),
            contentAlignment = Alignment.Center
        ) {
            // The image fills the padded inner box and is scaled to fit without cropping.
            Image(provider = ImageProvider(icon), contentDescription = "Calendar",
                modifier = GlanceModifier.fillMaxSize().padding(pad),
                contentScale = ContentScale.Fit)
        }
    }
}
