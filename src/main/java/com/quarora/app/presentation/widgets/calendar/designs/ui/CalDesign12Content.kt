/*
 * Draws a Glance app widget that shows a small month calendar. It looks up this widget's settings
 * through CalendarController using the app widget id, and turns the font scale and size percent
 * into one scale factor that sets every size. Inside a clickable full-size box and a themed
 * background, it lays out the month label, a weekday header, and up to six week rows built from
 * the offset and month length in CalNow. Tapping anywhere runs openCalendarEditAction for the same
 * widget id.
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
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

import com.quarora.app.R
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.presentation.widgets.calendar.CalendarController
import com.quarora.app.presentation.widgets.calendar.designs.CalNow

/**
 * Design 12: Mini month calendar with the current day highlighted in the accent color
 */
@Composable
fun CalDesign12Content(now: CalNow) {
    val context = LocalContext.current
    val glanceId = LocalGlanceId.current
    // A Glance id that is not an AppWidgetId becomes -1, and that value is then used for both the
    // settings lookup and the click action.
    val widgetId = (glanceId as? AppWidgetId)?.appWidgetId ?: -1
    val prefs = CalendarController.get(context, widgetId)
    // sizePercent becomes a fraction, so a value of 80 gives 0.8.
    val alpha = prefs.sizePercent / 100f
    // With a font scale of 1.0 and sizePercent 80, scale is 0.8, so the 12sp month label is drawn
    // at 9.6sp.
    val scale = widgetFontScale() * alpha
    // -1 means no custom accent color was chosen
    val accentColor = if (prefs.accentColorArgb != -1)
        ColorProvider(Color(prefs.accentColorArgb))
    else
        ColorProvider(R.color.system_battery_warn)
    val widgetSize = LocalSize.current

    // Horizontal padding depends on the background style. At scale 0.5, style 2 gets 11dp, style 1
    // gets 9dp, and any other style gets 7dp plus a fixed 4dp, which is 11dp.
    val horizontalPadding = when (prefs.backgroundStyle) {
        2 -> (22 * scale).dp
        1 -> (18 * scale).dp
        else -> (14 * scale).dp + 4.dp
    }
    // The fixed 4dp means vertical padding never drops below 4dp for a non-negative scale, and at
    // scale 1 it is 12dp.
    val verticalPadding = (8 * scale).dp + 4.dp

    // This outer box fills the widget, so the click target covers all of it, and it centers the
    // background box.
    Box(
        modifier = GlanceModifier.fillMaxSize()
            .clickable(openCalendarEditAction(widgetId)),
        contentAlignment = Alignment.Center
    ) {
        // The background modifier is built from the settings and the current widget size from
        // LocalSize.
        Box(
            modifier = WidgetThemeHelper.calendarWidgetBackground(
                prefs.backgroundEnabled,
                prefs.backgroundStyle,
                widgetSize.width,
                widgetSize.height
            ),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = GlanceModifier.fillMaxWidth()
                    .padding(horizontal = horizontalPadding, vertical = verticalPadding)
            ) {
            Row(modifier = GlanceModifier.fillMaxWidth()) {
                // Only the month label uses the accent color; the year next to it uses the label
                // color.
                Text(now.monthShort, style = TextStyle(color = accentColor, fontSize = (12 * scale).sp, fontWeight = FontWeight.Normal, fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily))
                // The year follows the month only when the customization asks for it.
                if (prefs.showYear) {
                    Spacer(GlanceModifier.width((4 * scale).dp))
                    Text(now.year.toString(), style = TextStyle(color = ColorProvider(R.color.literary_label), fontSize = (12 * scale).sp, fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily))
                }
            }
            Spacer(GlanceModifier.height((3 * scale).dp))
            
            // Calendar header
            Row(modifier = GlanceModifier.fillMaxWidth()) {
                // The week starts on Sunday, and each letter gets equal weight so it lines up with
                // the day cells below.
                listOf("S","M","T","W","T","F","S").forEach { d ->
                    Text(d, modifier = GlanceModifier.defaultWeight(),
                        style = TextStyle(color = ColorProvider(R.color.literary_label), fontSize = (8 * scale).sp, textAlign = TextAlign.Center, fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily))
                }
            }
            
            // Calendar rows
            val firstDay = 1 - now.firstDayOffset
            // Since firstDay is 1 minus firstDayOffset, the cells before day 1 get numbers below 1
            // and are left blank. For example, with an offset of 3 in a 30-day month, week 0
            // covers days -2 to 4 and week 4 starts on day 26.
            for (w in 0 until 6) {
                val dayStart = firstDay + w * 7
                // This stops before any row that would start after the last day. In the example
                // above, week 5 would start on day 33, so only five rows are drawn.
                if (dayStart > now.daysInMonth) break
                Row(modifier = GlanceModifier.fillMaxWidth()) {
                    for (d in 0..6) {
                        val day = dayStart + d
                        if (day < 1 || day > now.daysInMonth) {
                            // The empty weighted text keeps the cell width, so the later columns
                            // stay aligned under the header.
                            Text("", modifier = GlanceModifier.defaultWeight(), style = TextStyle(fontSize = (8 * scale).sp, fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily))
                        } else if (day == now.dayOfMonth) {
                            // The weighted outer box holds the column width, while the inner box
                            // shrinks to fit the number and forms a rounded accent-colored chip.
                            Box(modifier = GlanceModifier.defaultWeight(), contentAlignment = Alignment.Center) {
                                Box(modifier = GlanceModifier.background(accentColor)
                                    .cornerRadius((4 * scale).dp).padding(horizontal = (4 * scale).dp, vertical = 0.dp)) {
                                    Text(day.toString(), style = TextStyle(color = ColorProvider(R.color.black), fontSize = (8 * scale).sp, fontWeight = FontWeight.Normal, fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily))
                                }
                            }
                        } else {
                            // All other days in the month use the primary widget text color and
                            // are centered in their cell.
                            Text(day.toString(), modifier = GlanceModifier.defaultWeight(),
                                style = TextStyle(color = ColorProvider(R.color.widget_text_primary), fontSize = (8 * scale).sp, textAlign = TextAlign.Center, fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily))
                        }
                    }
                }
            }
        }
    }
    }
}
