/*
 * Draws a tappable calendar widget as one row, with the day name stacked over the full date on the
 * left and the time in an accent-coloured pill on the right. Customization is loaded per app
 * widget id, and its sizePercent picks one of three tiers, with thresholds at 85 and 115. The tier
 * sets the container size, padding and font scale. The day-name and date sizes are fitted to the
 * width left after padding and an estimate of the pill, then clamped.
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
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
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
fun CalDesign7Content(n: CalNow) {
    val context = LocalContext.current
    val glanceId = LocalGlanceId.current
    // Any glance id that is not an AppWidgetId falls back to -1, and that value goes unchanged to
    // the controller and to the edit action.
    val appWidgetId = (glanceId as? AppWidgetId)?.appWidgetId ?: -1
    val customization = CalendarController.get(context, appWidgetId)
    // The system text scale is capped, so a setting of 2.0 contributes only 1.3 to every size
    // below.
    val sysSp = widgetFontScale().coerceAtMost(1.3f)
    // An accentColorArgb of -1 means no custom accent, so the colour resource is used instead.
    val accentProvider = if (customization.accentColorArgb != -1) ColorProvider(Color(customization.accentColorArgb)) else ColorProvider(R.color.system_battery_warn)
    val size = LocalSize.current
    // For example, sizePercent 80 gives 0.82, 100 gives 0.92, and 120 gives 1.0.
    val appSizeScale = when {
        customization.sizePercent <= 85 -> 0.82f
        customization.sizePercent >= 115 -> 1.0f
        else -> 0.92f
    }
    val containerW = size.width * appSizeScale
    // Height is reduced by 0.75 × 0.75 = 0.5625, so a 200dp widget at the middle tier gives 200 ×
    // 0.92 × 0.5625 = 103.5.
    val containerH = size.height * appSizeScale * 0.75f * 0.75f
    // This is the same product as fontScaleBase, just multiplied in a different order. At
    // sizePercent 100, a system scale of 1.0 and the middle tier, both are 0.92.
    val fontScale = (customization.sizePercent / 100f) * sysSp * appSizeScale
    val fontScaleBase = sysSp * (customization.sizePercent / 100f) * appSizeScale
    // Horizontal inset depends on the chosen background style
    val hPad = when (customization.backgroundStyle) {
        // At scale 0.92, style 2 gives 20.24dp, while the default branch gives 12.88 + 5 =
        // 17.88dp.
        2 -> (22 * fontScaleBase).dp
        1 -> (18 * fontScaleBase).dp
        else -> (14 * fontScaleBase).dp + 5.dp
    }
    val vPad = (10 * fontScale).dp + 5.dp

    Box(
        modifier = GlanceModifier.fillMaxSize().clickable(openCalendarEditAction(appWidgetId)),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = WidgetThemeHelper.calendarWidgetBackground(
                customization.backgroundEnabled,
                customization.backgroundStyle,
                containerW,
                containerH
            )
                .padding(horizontal = hPad, vertical = vPad),
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = GlanceModifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                val dateString = "${n.dayOfMonth} ${n.monthName} ${n.year}"
                // The time pill's width is estimated as 5.2 times its text size plus its two
                // horizontal paddings. For a 300dp width: 276 − 35.76 − (66.98 + 22.08) ≈ 151.2.
                // The result never drops below 40.
                val availW = (containerW.value - (hPad.value * 2f) - (14f * fontScale * 5.2f + 12f * fontScaleBase * 2f)).coerceAtLeast(40f)
                val extraDatePt = if (customization.sizePercent >= 115) 2f else 0f
                val dateRatio = when {
                    customization.sizePercent <= 85 -> 0.50f
                    customization.sizePercent >= 115 -> 0.36f
                    else -> 0.42f
                }
                val dateMaxPt = when {
                    customization.sizePercent <= 85 -> 22f
                    customization.sizePercent >= 115 -> 34f
                    else -> 28f
                }
                // With a 12-character date: 151.2 / (12 × 0.42) = 30, clamped to 28sp. The large
                // tier adds 2 after clamping, so it can reach 36.
                val ptDate =
                    ((availW / (dateString.length.toFloat() * dateRatio)).coerceIn(8f, dateMaxPt) + extraDatePt)
                val dayRatio = if (customization.sizePercent <= 85) 0.43f else 0.36f
                val dayMaxPt = if (customization.sizePercent <= 85) 26f else 32f
                // A 6-character day name gives 151.2 / 2.16 ≈ 70, clamped to 32sp.
                val ptDayName =
                    (availW / (n.dayName.length.toFloat() * dayRatio)).coerceIn(8f, dayMaxPt)
                // The weight makes this column take the leftover row width, which leaves the pill
                // at its natural size on the right.
                Column(
                    modifier = GlanceModifier.defaultWeight()
                ) {
                    Text(
                        text = n.dayName,
                        style = TextStyle(
                            color = ColorProvider(R.color.widget_text_primary),
                            fontSize = ptDayName.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                        ),
                        maxLines = 1
                    )

                    // The date is always white, while the day name follows the theme's primary
                    // text colour.
                    Text(
                        text = dateString,
                        style = TextStyle(
                            color = ColorProvider(Color.White),
                            fontSize = ptDate.sp,
                            fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                        ),
                        maxLines = 1
                    )
                }

                // The padding and corner radius scale with the same factors used in the availW
                // estimate, so the estimate tracks the pill's real size.
                Box(
                    modifier = GlanceModifier
                        .background(accentProvider)
                        .cornerRadius((14 * fontScaleBase).dp)
                        .padding(
                            horizontal = (12 * fontScaleBase).dp,
                            vertical = (5 * fontScale).dp
                        )
                ) {
                    // This text size, 14 × fontScale, is the same one the availW width estimate
                    // assumes.
                    Text(
                        text = n.time,
                        style = TextStyle(
                            color = ColorProvider(R.color.black),
                            fontSize = (14 * fontScale).sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                        ),
                        maxLines = 1
                    )
                }
            }
        }
    }
}
