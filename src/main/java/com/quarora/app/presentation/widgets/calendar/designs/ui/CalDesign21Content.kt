/*
 * Draws one calendar widget design with Glance. It looks up this widget's settings through
 * CalendarController using the widget id from the composition, then combines the system widget
 * scale and the user's size percent into a single scale factor. Every font size, spacing and
 * padding below multiplies by that factor. The layout is a centered stack of a sparkle and heart
 * row, the month and day, a thin divider, the weekday name and the time with AM/PM. A tap anywhere
 * on the widget runs the calendar edit action for that widget id.
 */
package com.quarora.app.presentation.widgets.calendar.designs.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.LocalGlanceId
import androidx.glance.LocalSize
import androidx.glance.action.clickable
import androidx.glance.appwidget.AppWidgetId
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

/**
 * Reads Glance composition locals (context, widget id, size), so it can only run inside a Glance
 * composition, with the CalNow values already formatted.
 */
@Composable
fun CalDesign21Content(now: CalNow) {
    val context    = LocalContext.current
    val glanceId   = LocalGlanceId.current
    // When the GlanceId is not an AppWidgetId, the id falls back to -1, and that value still
    // reaches both CalendarController.get and the click action.
    val widgetId   = (glanceId as? AppWidgetId)?.appWidgetId ?: -1
    val cust       = CalendarController.get(context, widgetId)
    // For example, a system scale of 1.0 and a sizePercent of 150 give a fontScale of 1.5, so the
    // 14sp date text renders at 21sp.
    val fontScale  = widgetFontScale() * (cust.sizePercent / 100f)

    // An accentColorArgb of -1 counts as unset and selects the cal_pink resource. Any other value
    // is used as the ARGB color for the date and the AM/PM text.
    val textColor = if (cust.accentColorArgb != -1) ColorProvider(Color(cust.accentColorArgb)) else ColorProvider(R.color.cal_pink)

    val size = LocalSize.current
    // Styles 1 and 2 scale their padding fully, while other styles add a fixed 4dp. At fontScale
    // 1.5 this gives 24dp, 30dp or 12 × 1.5 + 4 = 22dp.
    val horizontalPadding = when (cust.backgroundStyle) {
        1 -> 16.dp * fontScale
        2 -> 20.dp * fontScale
        else -> 12.dp * fontScale + 4.dp
    }
    // At fontScale 1.5, style 1 gets 9dp and every other style gets 8 × 1.5 + 4 = 16dp.
    val verticalPadding = when (cust.backgroundStyle) {
        1 -> 6.dp * fontScale
        else -> 8.dp * fontScale + 4.dp
    }

    // The outer box fills the whole widget so the entire area takes the click. The inner box takes
    // its background from the widget size reported by LocalSize.
    Box(
        modifier = GlanceModifier.fillMaxSize()
            .clickable(openCalendarEditAction(widgetId)),
        contentAlignment = Alignment.Center
    ) {
        // Inner background box
        Box(
            modifier = WidgetThemeHelper.calendarWidgetBackground(cust.backgroundEnabled, cust.backgroundStyle, size.width, size.height)
                .padding(horizontal = horizontalPadding, vertical = verticalPadding),
            contentAlignment = Alignment.Center
        ) {
            // Every child is centered horizontally. No spacer sits between the day name and the
            // time row.
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                
                // Hearts & Sparkles Row
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The emoji have no color set. Small 10sp sparkles flank the larger 22sp
                    // heart.
                    Text("✨", style = TextStyle(fontSize = (10 * fontScale).sp))
                    // The Int × Dp operator imported above gives the same value as 4.dp scaled by
                    // fontScale.
                    Spacer(modifier = GlanceModifier.width(4 * fontScale.dp))
                    Text("💗", style = TextStyle(fontSize = (22 * fontScale).sp))
                    Spacer(modifier = GlanceModifier.width(4 * fontScale.dp))
                    Text("✨", style = TextStyle(fontSize = (10 * fontScale).sp))
                }
                
                Spacer(modifier = GlanceModifier.height(4 * fontScale.dp))
                
                // Date
                Text(
                    text  = "${now.monthShort.uppercase()} ${now.dayOfMonth}",
                    style = TextStyle(
                        color = textColor,
                        fontSize = (14 * fontScale).sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                    )
                )
                
                // This gap matches the one below the divider. The divider is 80 by 1 scaled dp,
                // for example 120 by 1.5dp at fontScale 1.5.
                Spacer(modifier = GlanceModifier.height(4 * fontScale.dp))
                
                // Thin divider line
                Box(
                    modifier = GlanceModifier
                        .width(80 * fontScale.dp)
                        .height(1 * fontScale.dp)
                        .background(ColorProvider(R.color.literary_label))
                ) {}
                
                Spacer(modifier = GlanceModifier.height(4 * fontScale.dp))
                
                // Day Name
                Text(
                    text  = now.dayName.uppercase(),
                    style = TextStyle(
                        color = ColorProvider(R.color.literary_label),
                        fontSize = (12 * fontScale).sp,
                        fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                    )
                )
                
                // Time
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The time always uses widget_text_primary, so only the date and AM/PM follow
                    // the accent color.
                    Text(
                        text  = now.time,
                        style = TextStyle(
                            color = ColorProvider(R.color.widget_text_primary),
                            fontSize = (24 * fontScale).sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                        )
                    )
                    Spacer(modifier = GlanceModifier.width(4 * fontScale.dp))
                    // The AM/PM text shares its color and its 14 scaled sp size with the date
                    // line.
                    Text(
                        text  = now.amPm,
                        style = TextStyle(
                            color = textColor,
                            fontSize = (14 * fontScale).sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                        )
                    )
                }
            }
        }
    }
}
