/*
 * Renders a compact Glance chip with the two-digit day of month beside the uppercase short
 * weekday. Styling comes from the per-widget customization loaded through CalendarController. Its
 * size percent scales fonts, padding and spacing together with the widget font scale, and its
 * accent color tints only the day number. Tapping anywhere in the widget runs the edit action
 * built for this widget id.
 */
package com.quarora.app.presentation.widgets.calendar.designs.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.LocalGlanceId
import androidx.glance.LocalSize
import androidx.glance.action.clickable
import androidx.glance.appwidget.AppWidgetId
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

import com.quarora.app.R
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.presentation.widgets.calendar.CalendarController
import com.quarora.app.presentation.widgets.calendar.designs.CalNow

/**
 * Design 9: compact row chip with the zero-padded day of month and the short weekday.
 * Clicking opens the calendar widget settings.
 */
@Composable
internal fun CalDesign9Content(now: CalNow) {
    val context = LocalContext.current
    val glanceId = LocalGlanceId.current
    // A glance id that is not an AppWidgetId gives -1, which EditCalendarWidgetCallback answers by
    // opening a calendar app instead of the widget settings.
    val appWidgetId = (glanceId as? AppWidgetId)?.appWidgetId ?: -1
    val customization = CalendarController.get(context, appWidgetId)
    // Combined scale for every size below; for example, font scale 1.0 with sizePercent 150 gives
    // f = 1.5, so the day text becomes 42sp.
    val f = widgetFontScale() * (customization.sizePercent / 100f)
    // An accent stored as -1 (opaque white as ARGB) falls back to the themed primary text color.
    val textColor = if (customization.accentColorArgb != -1) {
        ColorProvider(Color(customization.accentColorArgb))
    } else {
        ColorProvider(R.color.widget_text_primary)
    }
    val size = LocalSize.current
    // Horizontal padding depends on the background style
    val hp = ((if (customization.backgroundStyle == 2) 18 else if (customization.backgroundStyle == 1) 16 else 12) * f).dp

    // The outer box fills the whole widget, so taps outside the chip also trigger the edit action.
    Box(modifier = GlanceModifier.fillMaxSize().clickable(openCalendarEditAction(appWidgetId)), contentAlignment = Alignment.Center) {
        // Padding is applied after the background modifier, so it sits inside the background; with
        // style 1 and f = 1.5 the horizontal padding is 16 × 1.5 = 24dp.
        Box(modifier = WidgetThemeHelper.calendarWidgetBackground(customization.backgroundEnabled, customization.backgroundStyle, size.width, size.height).padding(horizontal = hp, vertical = (8 * f).dp), contentAlignment = Alignment.Center) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Single-digit days are zero-padded, so day 7 shows as "07".
                Text(
                    text = now.dayOfMonth.toString().padStart(2, '0'),
                    style = TextStyle(
                        color = textColor, fontSize = (28 * f).sp, fontWeight = FontWeight.Normal,
                        fontFamily = com.quarora.app.core.util.WidgetThemeHelper.poppinsGlanceFontFamily
                    ))
                Spacer(modifier = GlanceModifier.width((4 * f).dp))
                // The weekday always uses the theme's primary text color and ignores the accent.
                Text(
                    text = now.dayShort.uppercase(),
                    style = TextStyle(
                        color = ColorProvider(R.color.widget_text_primary), fontSize = (25 * f).sp, fontWeight = FontWeight.Normal,
                        fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                    ))
            }
        }
    }
}
