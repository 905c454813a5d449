/*
 * Draws a calendar widget from one supplied bitmap. The widget id is resolved first and used to
 * load the saved customization, whose background settings pick both the background modifier and
 * the image inset. A tap anywhere on the widget runs the edit action for that same id.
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
fun CalDesign17Content(icon: Bitmap, appWidgetId: Int = -1) {
    val context  = LocalContext.current
    val glanceId = LocalGlanceId.current
    // An explicit argument wins; otherwise the Glance id is used when it is an app-widget id, and
    // -1 is passed on when neither supplies one.
    val widgetId = when {
        appWidgetId != -1                  -> appWidgetId
        glanceId is AppWidgetId            -> glanceId.appWidgetId
        else                               -> -1
    }
    val customization = CalendarController.get(context, widgetId)
    val size = LocalSize.current
    // Style 2 insets the image by 20 dp, style 1 by 16 dp, and any other value, including 0, by 12
    // dp.
    val pad = when (customization.backgroundStyle) { 2 -> 20.dp; 1 -> 16.dp; else -> 12.dp }
    Box(modifier = GlanceModifier.fillMaxSize()
        .clickable(openCalendarEditAction(widgetId)),
        contentAlignment = Alignment.Center) {
        Box(
            modifier = WidgetThemeHelper.calendarWidgetBackground(customization.backgroundEnabled, customization.backgroundStyle, size.width, size.height),
            contentAlignment = Alignment.Center
        ) {
            // Fit keeps the bitmap's aspect ratio inside the padded area, so one axis may be left
            // with empty margin.
            Image(provider = ImageProvider(icon), contentDescription = "Calendar",
                modifier = GlanceModifier.fillMaxSize().padding(pad),
                contentScale = ContentScale.Fit)
        }
    }
}
