/*
 * Draws a one-row calendar banner: the current time in the primary text color, then a date label
 * in the accent color that takes the remaining width, then an alarm-clock emoji at the far end.
 * The widget id comes from LocalGlanceId and is used to load this widget's customization from
 * CalendarController. That customization sets a size factor, which scales every font, the spacer
 * and the padding. The outer full-size box handles taps for the whole widget, and the inner box
 * draws the themed background around the padded row.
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
import androidx.glance.layout.fillMaxWidth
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
 * Minimal one-row banner.
 * Time at left, "THU, APR 9" in the accent color (Literary Label by default) at right.
 */
@Composable
fun CalDesign13Content(now: CalNow) {
    val context       = LocalContext.current
    val glanceId      = LocalGlanceId.current
    // If the glance id is not an AppWidgetId, -1 is used, and that same -1 is passed to
    // CalendarController.get and openCalendarEditAction.
    val appWidgetId   = (glanceId as? AppWidgetId)?.appWidgetId ?: -1
    val customization = CalendarController.get(context, appWidgetId)

    // Example: a font scale of 1.0 and sizePercent 120 give 1.2, so the time is 21.6sp, the date
    // 15.6sp and the emoji 19.2sp.
    val sizeFactor = widgetFontScale() * (customization.sizePercent / 100f)

    // -1 means "use the theme color"
    val accentColor = if (customization.accentColorArgb != -1) {
        // Only -1 is reserved; any other Int, including 0 (fully transparent), is used directly as
        // an ARGB color.
        ColorProvider(Color(customization.accentColorArgb))
    } else {
        ColorProvider(R.color.literary_label)
    }

    // ─── BACKGROUND & CONSTRAINTS ──────────────────────────────────────────────
    val widgetSize = LocalSize.current
    // Example at sizeFactor 1.2: style 2 gives 26.4dp, style 1 gives 21.6dp, and any other style
    // gives 16.8dp + 5dp = 21.8dp. Only the fallback branch adds a fixed 5dp that does not shrink
    // with the factor.
    val horizontalPad = when (customization.backgroundStyle) {
        2    -> (22 * sizeFactor).dp
        1    -> (18 * sizeFactor).dp
        else -> (14 * sizeFactor).dp + 5.dp
    }
    // Vertical padding is the same for every background style; at sizeFactor 1 it is 15dp.
    val verticalPad = (10 * sizeFactor).dp + 5.dp

    Box(
        modifier         = GlanceModifier.fillMaxSize().clickable(openCalendarEditAction(appWidgetId)),
        contentAlignment = Alignment.Center
    ) {
        // The padding is chained after the background modifier, so it insets the row inside the
        // drawn background rather than around it.
        Box(
            modifier = WidgetThemeHelper.calendarWidgetBackground(
                enabled = customization.backgroundEnabled, 
                style = customization.backgroundStyle,
                availableWidth = widgetSize.width,
                availableHeight = widgetSize.height
            ).padding(horizontal = horizontalPad, vertical = verticalPad),
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier          = GlanceModifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text  = now.time,
                    style = TextStyle(
                        color      = ColorProvider(R.color.widget_text_primary),
                        fontSize   = (18 * sizeFactor).sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                    )
                )
                Spacer(GlanceModifier.width((8 * sizeFactor).dp))
                // Only monthShort is uppercased, so dayShort appears exactly as CalNow supplies
                // it. defaultWeight lets this text take all width left over, which pushes the
                // emoji to the right edge.
                Text(
                    text     = "${now.dayShort}, ${now.monthShort.uppercase()} ${now.dayOfMonth}",
                    modifier = GlanceModifier.defaultWeight(),
                    style    = TextStyle(
                        color      = accentColor,
                        fontSize   = (13 * sizeFactor).sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                    )
                )
                // No color is set here, so the emoji keeps its own glyph colors and ignores the
                // accent setting.
                Text(
                    text  = "⏰",
                    style = TextStyle(fontSize = (16 * sizeFactor).sp)
                )
            }
        }
    }
}
