/*
 * Renders one calendar widget design as a centered column with the upper-cased day name, a large
 * time and an optional date line. Colors, text sizes, paddings and background all come from the
 * customization that CalendarController returns for this widget's id. The whole widget is
 * clickable and fires openCalendarEditAction for that id.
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
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

import com.quarora.app.R
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.presentation.widgets.calendar.CalendarController
import com.quarora.app.presentation.widgets.calendar.CalendarCustomization
import com.quarora.app.presentation.widgets.calendar.designs.CalNow

@Composable
fun CalDesign6Content(now: CalNow) {
    val context = LocalContext.current
    val glanceId = LocalGlanceId.current
    // Any glance id that is not an AppWidgetId is passed on as -1.
    val appWidgetId = (glanceId as? AppWidgetId)?.appWidgetId ?: -1
    val custom = CalendarController.get(context, appWidgetId)
    // Every text size and padding below is multiplied by this factor, e.g. widgetFontScale 1 and
    // sizePercent 150 give 1.5, so the time is drawn at 45sp.
    val sf = widgetFontScale() * (custom.sizePercent / 100f)
    // -1 (opaque white) means no custom accent color
    val accent = if (custom.accentColorArgb != -1) ColorProvider(Color(custom.accentColorArgb)) else ColorProvider(R.color.literary_label)
    val dateColor = ColorProvider(R.color.widget_text_primary)

    // Time big, day name small at top, date below time; date format 2 shows the day name
    val dateText = buildString {
        if (custom.dateFormat == 2) append(now.dayName.uppercase())
        else { append("${now.dayOfMonth} ${now.monthShort.uppercase()}") }
        // The year is appended in both formats.
        if (custom.showYear) append(" ${now.year}")
    }

    val glanceSize = LocalSize.current
    val bgStyle = custom.backgroundStyle
    // With sf 1, style 2 gives 20dp, style 1 gives 16dp and any other style gives 12 + 4 = 16dp.
    val bgPadH = when (bgStyle) {
        2 -> (20 * sf).dp
        1 -> (16 * sf).dp
        else -> (12 * sf).dp + 4.dp
    }
    // Style 2 has no case of its own here and takes the default, 10*sf + 4dp.
    val bgPadV = when (bgStyle) {
        1 -> (6 * sf).dp
        else -> (10 * sf).dp + 4.dp
    }
    Box(
        modifier = GlanceModifier.fillMaxSize().clickable(openCalendarEditAction(appWidgetId)),
        contentAlignment = Alignment.Center
    ) {
        // The padding is chained after this modifier, so the text is inset inside the drawn
        // background.
        val bgMod = WidgetThemeHelper.calendarWidgetBackground(custom.backgroundEnabled, bgStyle, glanceSize.width, glanceSize.height)
        Box(
            modifier = bgMod.padding(horizontal = bgPadH, vertical = bgPadV),
            contentAlignment = Alignment.Center
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // The day name is shown whatever showDate is, so with format 2 and showDate on it
                // appears twice.
                Text(now.dayName.uppercase(), style = TextStyle(color = accent, fontSize = (11 * sf).sp, fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily))
                Text(now.time, style = TextStyle(color = dateColor, fontSize = (30 * sf).sp, fontWeight = FontWeight.Normal, fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily))
                if (custom.showDate) Text(dateText, style = TextStyle(color = accent, fontSize = (12 * sf).sp, fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily))
            }
        }
    }
}
