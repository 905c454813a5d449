/*
 * Renders a Glance home-screen widget with an hourly weather forecast taken from a snapshot.
 * HourlyForecastContent picks how many hours to show from the widget size tier. It wraps
 * everything in a box that opens the weather edit action for the given widget id when tapped. When
 * location, network or entries are missing, it shows a centered message instead of the forecast.
 * Each hour is drawn by HourlyCol, which receives the enclosing RowScope and colors built once per
 * render.
 */
package com.quarora.app.presentation.widgets.weather.hourly.ui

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
import androidx.glance.layout.RowScope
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
import com.quarora.app.domain.model.HourlyEntry
import com.quarora.app.domain.model.HourlyForecastSnapshot
import com.quarora.app.presentation.widgets.weather.WeatherCustomization
import com.quarora.app.presentation.widgets.weather.formatTemperature
import com.quarora.app.presentation.widgets.weather.openWeatherEditAction

@Composable
private fun HourlyCol(scope: RowScope, entry: HourlyEntry, customization: WeatherCustomization, primaryColor: ColorProvider, secondaryColor: ColorProvider, accentColor: ColorProvider) {
    val scale = widgetFontScale()
    // The entry holds Celsius; the customization's unit decides what is displayed.
    val t = formatTemperature(entry.tempC, customization.tempUnit)
    // defaultWeight exists only inside RowScope, so the scope is passed in. Every column gets the
    // same weight, so a row of six splits its width evenly.
    Column(modifier = with(scope) { GlanceModifier.defaultWeight() }, horizontalAlignment = Alignment.CenterHorizontally) {
        // take(5) keeps the first five characters, so "14:00:00" shows as "14:00"; shorter strings
        // are shown unchanged.
        Text(entry.hour.take(5), style = TextStyle(color = secondaryColor, fontSize = (11 * scale).sp))
        Text(entry.icon, style = TextStyle(color = accentColor, fontSize = (16 * scale).sp))
        Text(t, style = TextStyle(color = primaryColor, fontSize = (14 * scale).sp, fontWeight = WidgetThemeHelper.widgetFontWeight()))
        Text("${entry.precipPct}%", style = TextStyle(color = accentColor, fontSize = (11 * scale).sp))
    }
}

@Composable
fun HourlyForecastContent(snapshot: HourlyForecastSnapshot, customization: WeatherCustomization, appWidgetId: Int) {
    val scale = widgetFontScale()
    val tier = widgetSizeTier()
    // Number of hourly columns shown; entries beyond six go into a second row
    val colCount = when(tier) {
        WidgetSizeTier.SMALL -> 2
        WidgetSizeTier.LARGE -> 8
        else -> 6
    }
    // With the background off, only the rounded corners are applied, at 22 dp when the scale is 1.
    val bgModifier = if (customization.backgroundEnabled) {
        WidgetThemeHelper.weatherWidgetBackground(customization.backgroundEnabled, customization.backgroundStyle)
    } else { GlanceModifier.cornerRadius((22 * scale).dp) }

    Box(GlanceModifier.fillMaxSize().then(bgModifier).clickable(openWeatherEditAction(appWidgetId))) {
        // Location is checked first, so its message wins over missing network or an empty list.
        // return@Box skips the forecast layout.
        if (!snapshot.isLocationAvailable || !snapshot.isNetworkAvailable || snapshot.entries.isEmpty()) {
            Box(GlanceModifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(if (!snapshot.isLocationAvailable) "Location unavailable" else "No data", style = TextStyle(color = ColorProvider(R.color.literary_label), fontSize = (15 * scale).sp))
            }
            return@Box
        }

        val primaryColor = WidgetThemeHelper.primaryTextColorProvider(); val secondaryColor = ColorProvider(R.color.literary_label); val accentColor = ColorProvider(Color(customization.accentColorArgb))
        Column(GlanceModifier.fillMaxSize().padding(widgetSpacing(8f))) {
            if (tier != WidgetSizeTier.SMALL) Text("HOURLY FORECAST", style = TextStyle(color = accentColor, fontSize = (11 * scale).sp, fontWeight = FontWeight.Bold))
            Row(GlanceModifier.fillMaxWidth().defaultWeight().padding(top = widgetSpacing(4f))) {
                // The first row holds at most six entries: 2 on SMALL and 6 otherwise. A shorter
                // list just gives fewer columns.
                snapshot.entries.take(colCount.coerceAtMost(6)).forEach { entry -> HourlyCol(this, entry, customization, primaryColor, secondaryColor, accentColor) }
            }
            // Only LARGE reaches this branch. It skips the six entries already shown and takes
            // entries seven and eight. With six or fewer entries this row stays empty but still
            // takes its weighted share of the height.
            if (colCount > 6) {
                Row(GlanceModifier.fillMaxWidth().defaultWeight().padding(top = widgetSpacing(4f))) {
                    snapshot.entries.drop(6).take(colCount - 6).forEach { entry -> HourlyCol(this, entry, customization, primaryColor, secondaryColor, accentColor) }
                }
            }
        }
    }
}
