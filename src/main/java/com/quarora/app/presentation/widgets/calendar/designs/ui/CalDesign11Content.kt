/*
 * Renders one calendar widget design: a row with an accent bar, the day of month and a month pill,
 * with the weekday name and the year stacked beneath. Per-widget settings from CalendarController
 * set the size scaling, accent color, background and padding. Tapping anywhere on the widget fires
 * the calendar edit action for that widget id.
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

@Composable
internal fun CalDesign11Content(now: CalNow) {
    val context = LocalContext.current
    val glanceId = LocalGlanceId.current
    // Glance ids that are not an AppWidgetId fall back to -1, and that value is still passed to
    // CalendarController.get and to the click action.
    val appWidgetId = (glanceId as? AppWidgetId)?.appWidgetId ?: -1
    val custom = CalendarController.get(context, appWidgetId)
    // Multiplies the widget font scale by the user's size percent. For example, a base of 1.0 and
    // sizePercent 120 give 1.2, so the 38f day number renders at 45.6sp. Every dimension below is
    // multiplied by this factor.
    val fontScale = widgetFontScale() * (custom.sizePercent / 100f)
    // An accentColorArgb of -1 means no custom accent, so the resource color is used instead.
    val acc1 = if (custom.accentColorArgb != -1) ColorProvider(Color(custom.accentColorArgb)) else ColorProvider(R.color.system_battery_warn)
    val size = LocalSize.current
    // Style 2 gets a wider scaled padding but no fixed 4dp; other styles add the 4dp. At scale 1.0
    // this gives 18dp for style 2 and 16dp otherwise.
    val paddingH = if (custom.backgroundStyle == 2) (18f * fontScale).dp else (12f * fontScale).dp + 4.dp
    // Style 1 tightens the vertical padding. At scale 1.0 it is 6dp, against 14dp for the other
    // styles.
    val paddingV = if (custom.backgroundStyle == 1) (6f * fontScale).dp else (10f * fontScale).dp + 4.dp

    // The click sits on this full-size outer box, so the whole widget area is tappable and not
    // just the centered content.
    Box(modifier = GlanceModifier.fillMaxSize().clickable(openCalendarEditAction(appWidgetId)), contentAlignment = Alignment.Center) {
        // The background takes the enabled flag, the style and the current LocalSize, so it
        // follows whatever size the widget is rendered at.
        Box(
            modifier = WidgetThemeHelper.calendarWidgetBackground(custom.backgroundEnabled, custom.backgroundStyle, size.width, size.height).padding(horizontal = paddingH, vertical = paddingV),
            contentAlignment = Alignment.Center
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Accent bar
                    Box(
                        modifier = GlanceModifier.width((4f * fontScale).dp).height((34f * fontScale).dp)
                            .background(acc1)
                            .cornerRadius((2f * fontScale).dp)
                    ) {}
                    // The spacers on both sides of the day number scale with fontScale, so the
                    // gaps keep their proportion as the size setting changes.
                    Spacer(GlanceModifier.width((8f * fontScale).dp))
                    Text(
                        text = now.dayOfMonth.toString(),
                        style = TextStyle(
                                            color = ColorProvider(R.color.widget_text_primary),
                            fontSize = (38f * fontScale).sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                        )
                    )
                    Spacer(GlanceModifier.width((8f * fontScale).dp))
                    // The month pill reuses the accent color as its fill, and its text stays black
                    // whatever accent is chosen.
                    Box(
                        modifier = GlanceModifier.background(acc1).cornerRadius((10f * fontScale).dp)
                            .padding(horizontal = (8f * fontScale).dp, vertical = (3f * fontScale).dp)
                    ) {
                        Text(
                            text = now.monthShort.uppercase(),
                            style = TextStyle(
                                color = ColorProvider(R.color.black),
                                fontSize = (10f * fontScale).sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                            )
                        )
                    }
                }
                Spacer(GlanceModifier.height((4f * fontScale).dp))
                Text(
                    text = now.dayName,
                    style = TextStyle(
                        color = ColorProvider(R.color.widget_text_primary),
                        fontSize = (14f * fontScale).sp,
                        fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                    )
                )
                // The year uses a muted label color, which sets it below the day name in emphasis.
                Text(
                    text = now.year.toString(),
                    style = TextStyle(
                        color = ColorProvider(R.color.literary_label),
                        fontSize = (11f * fontScale).sp,
                        fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                    )
                )
            }
        }
    }
}
