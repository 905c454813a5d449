/*
 * Renders a Glance home-screen widget that lists daily forecast rows from a DailyForecastSnapshot,
 * styled by a WeatherCustomization. The widget size tier decides how many days are drawn and
 * whether the header and precipitation column appear. The widget font scale multiplies every font
 * size and the corner radius. Tapping anywhere on the widget fires the edit action for the given
 * widget id. An empty entry list draws no rows and shows a centered placeholder instead.
 */
package com.quarora.app.presentation.widgets.weather.weekly.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.action.clickable
import androidx.glance.appwidget.cornerRadius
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
import com.quarora.app.core.ui.WidgetSizeTier
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.ui.widgetSizeTier
import com.quarora.app.core.ui.widgetSpacing
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.domain.model.DailyForecastSnapshot
import com.quarora.app.presentation.widgets.weather.WeatherCustomization
import com.quarora.app.presentation.widgets.weather.formatTemperature
import com.quarora.app.presentation.widgets.weather.openWeatherEditAction

@Composable
fun WeeklyForecastContent(
    snapshot: DailyForecastSnapshot,
    customization: WeatherCustomization,
    appWidgetId: Int,
) {
    val fontScale = widgetFontScale()
    val tier = widgetSizeTier()
    // SMALL gives 2 rows, LARGE gives one row per entry, and any other tier gives 5; the later
    // take() clamps this, so 3 entries on a middle tier draw 3 rows.
    val daysToShow = when (tier) {
        WidgetSizeTier.SMALL -> 2
        WidgetSizeTier.LARGE -> snapshot.entries.size
        else -> 5
    }

    // Without a background only the corner rounding applies, scaled by font: a fontScale of 1.2
    // gives 26.4dp.
    val bgModifier = if (customization.backgroundEnabled) {
        WidgetThemeHelper.weatherWidgetBackground(
            enabled = customization.backgroundEnabled,
            style = customization.backgroundStyle,
        )
    } else {
        GlanceModifier.cornerRadius((22 * fontScale).dp)
    }

    // The click action sits on the outermost box, so every child area opens the same edit action.
    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .then(bgModifier)
            .clickable(openWeatherEditAction(appWidgetId)),
    ) {
        val primaryTextColor = WidgetThemeHelper.primaryTextColorProvider()
        val labelColor = ColorProvider(R.color.literary_label)
        val accentColor = ColorProvider(Color(customization.accentColorArgb))

        Column(modifier = GlanceModifier.fillMaxSize().padding(widgetSpacing(10f))) {
            if (tier != WidgetSizeTier.SMALL) {
                Text(
                    text = "$daysToShow-DAY FORECAST",
                    style = TextStyle(color = accentColor, fontSize = (11 * fontScale).sp, fontWeight = FontWeight.Bold),
                )
            }

            snapshot.entries.take(daysToShow).forEach { entry ->
                val lowStr = formatTemperature(entry.lowC, customization.tempUnit)
                val highStr = formatTemperature(entry.highC, customization.tempUnit)
                // Giving each row defaultWeight makes the rows share the column height equally
                // rather than stacking at their natural height.
                Row(
                    modifier = GlanceModifier.fillMaxWidth().defaultWeight().padding(top = widgetSpacing(2f)),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The day name takes the leftover width, which pushes the icon and
                    // temperatures to the row's right edge.
                    Text(
                        text = entry.dayName,
                        modifier = GlanceModifier.defaultWeight(),
                        style = TextStyle(color = primaryTextColor, fontSize = (15 * fontScale).sp),
                    )
                    Text(text = entry.icon, style = TextStyle(color = accentColor, fontSize = (16 * fontScale).sp))
                    // Low and high are separate texts so the low uses the muted label color while
                    // the high uses the primary color and the theme's font weight.
                    Text(text = "  $lowStr – ", style = TextStyle(color = labelColor, fontSize = (14 * fontScale).sp))
                    Text(text = highStr, style = TextStyle(color = primaryTextColor, fontSize = (14 * fontScale).sp, fontWeight = WidgetThemeHelper.widgetFontWeight()))
                    if (tier != WidgetSizeTier.SMALL) {
                        Text(text = "  ${entry.precipPct}%", style = TextStyle(color = ColorProvider(R.color.time_color_lavender), fontSize = (12 * fontScale).sp))
                    }
                }
            }

            // This runs after the loop, which draws nothing when there are no entries, so the
            // placeholder appears only in that case.
            if (snapshot.entries.isEmpty()) {
                Box(modifier = GlanceModifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("No data", style = TextStyle(color = labelColor, fontSize = (15 * fontScale).sp))
                }
            }
        }
    }
}
