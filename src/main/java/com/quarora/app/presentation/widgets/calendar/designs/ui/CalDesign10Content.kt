/*
 * Draws a calendar widget date block: the day name, a large day-of-month between two accent bars,
 * then the month and year. It reads the per-widget settings from CalendarController using the app
 * widget id. From those settings it builds one scale factor that multiplies every font size, gap
 * and bar size, and it picks the accent color. The whole widget area is clickable and opens the
 * calendar edit action for that id. An inner box draws the optional background, sized to the
 * widget's current size.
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
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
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

/** Date header framed by two drawn accent lines. */
@Composable
fun CalDesign10Content(now: CalNow) {
    val context = LocalContext.current
    val glanceId = LocalGlanceId.current
    // When the Glance id is not an AppWidgetId, -1 is used as the id for both the settings lookup
    // and the click action.
    val wid = (glanceId as? AppWidgetId)?.appWidgetId ?: -1
    val custom = CalendarController.get(context, wid)
    // With a font scale of 1 and sizePercent 150, s is 1.5, so the day number becomes 38 × 1.5 =
    // 57sp.
    val s = widgetFontScale() * (custom.sizePercent / 100f)
    // An accent value of exactly -1 counts as unset and falls back to the resource color.
    val accent = if (custom.accentColorArgb != -1) {
        ColorProvider(Color(custom.accentColorArgb))
    } else ColorProvider(R.color.system_battery_warn)
    val size = LocalSize.current

    // Style 2 widens the horizontal padding and style 1 tightens the vertical padding. Otherwise
    // both are 12dp·s plus a fixed 4dp that does not scale, so s = 1 gives 16dp.
    val bgHorizontal = if (custom.backgroundStyle == 2) 18.dp * s else 12.dp * s + 4.dp
    val bgVertical = if (custom.backgroundStyle == 1) 6.dp * s else 12.dp * s + 4.dp

    Box(
        GlanceModifier.fillMaxSize().clickable(openCalendarEditAction(wid)),
        contentAlignment = Alignment.Center
    ) {
        // The padding is applied after the background modifier, so it sits inside the drawn
        // background.
        Box(
            modifier = WidgetThemeHelper.calendarWidgetBackground(
                custom.backgroundEnabled, custom.backgroundStyle,
                size.width, size.height
            ).padding(horizontal = bgHorizontal, vertical = bgVertical),
            contentAlignment = Alignment.Center
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    now.dayName.uppercase(),
                    style = TextStyle(
                        color = accent,
                        fontSize = (11f * s).sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                    )
                )
                Spacer(GlanceModifier.height(3.dp * s))
                // A 26×2 bar with a 1dp radius, half its height, so the ends are fully rounded.
                Box(GlanceModifier.width(26.dp * s).height(2.dp * s).background(accent).cornerRadius(1.dp * s), content = {})
                Text(
                    now.dayOfMonth.toString(),
                    style = TextStyle(
                        color = ColorProvider(R.color.widget_text_primary), fontSize = (38f * s).sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                    )
                )
                // The spacer sits outside each bar, so the day number rests tight between the two
                // bars.
                Box(GlanceModifier.width(26.dp * s).height(2.dp * s).background(accent).cornerRadius(1.dp * s), content = {})
                Spacer(GlanceModifier.height(3.dp * s))
                Text(
                    "${now.monthName} ${now.year}",
                    style = TextStyle(
                        color = ColorProvider(R.color.literary_label), fontSize = (11f * s).sp,
                        fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                    )
                )
            }
        }
    }
}
