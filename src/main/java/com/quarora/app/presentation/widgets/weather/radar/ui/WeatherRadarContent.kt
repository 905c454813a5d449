/*
 * Draws the body of a Glance home-screen widget from one weather trend snapshot, using the
 * widget's customization for background, accent colour and temperature unit. The whole widget is a
 * single tappable box that opens this widget's edit action. Inside it, a missing location or
 * network replaces everything with one status line. Otherwise the size tier picks between a
 * compact icon-and-temperature view and a fuller layout with a header, the current reading, trend
 * and condition text, and a row of three stat cells drawn by StatCell. Every font size is
 * multiplied by the widget font scale.
 */
package com.quarora.app.presentation.widgets.weather.radar.ui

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
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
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
import com.quarora.app.domain.model.WeatherTrendSnapshot
import com.quarora.app.presentation.widgets.weather.WeatherCustomization
import com.quarora.app.presentation.widgets.weather.formatTemperature
import com.quarora.app.presentation.widgets.weather.openWeatherEditAction

@Composable
fun WeatherRadarContent(
    s: WeatherTrendSnapshot,
    customization: WeatherCustomization,
    appWidgetId: Int
) {
    val fs = widgetFontScale()
    val tier = widgetSizeTier()

    // With the background on, the theme helper supplies the whole shell modifier. With it off, the
    // shell only gets rounded corners scaled by the font scale; at fs 1.5 that is 22 × 1.5 = 33dp.
    val shellBg: GlanceModifier = when {
        customization.backgroundEnabled -> WidgetThemeHelper.weatherWidgetBackground(
            customization.backgroundEnabled,
            customization.backgroundStyle
        )
        else -> GlanceModifier.cornerRadius(22.dp * fs)
    }

    // The click action sits on the outermost box, so a tap anywhere opens the edit action,
    // including on the unavailable message.
    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .then(shellBg)
            .clickable(openWeatherEditAction(appWidgetId))
    ) {
        // Location is checked first, so when both location and network are missing the label reads
        // "Location unavailable".
        if (!s.isLocationAvailable || !s.isNetworkAvailable) {
            val label = if (!s.isLocationAvailable) "Location unavailable" else "Network unavailable"
            Box(modifier = GlanceModifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(text = label, style = TextStyle(color = WidgetThemeHelper.secondaryTextColorProvider(), fontSize = 15.sp * fs))
            }
            // Leaves the Box content lambda early, so no temperatures or stats are formatted or
            // drawn while data is unavailable.
            return@Box
        }

        // The accent colour is built from the customization's ARGB int and is shared by the large
        // temperature and the header text.
        val accentProvider = ColorProvider(Color(customization.accentColorArgb))
        // All three temperatures are formatted up front from the Celsius fields into the chosen
        // unit, so the small and larger layouts show the same strings.
        val currentStr = formatTemperature(s.currentTempC, customization.tempUnit)
        val highStr = formatTemperature(s.next6hHighC, customization.tempUnit)
        val lowStr = formatTemperature(s.next6hLowC, customization.tempUnit)

        // Only SMALL gets the compact view; every other tier value falls through to the fuller
        // layout.
        when (tier) {
            WidgetSizeTier.SMALL -> {
                Box(modifier = GlanceModifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(text = s.trendIcon, style = TextStyle(fontSize = 30.sp * fs))
                        Text(
                            text = currentStr,
                            style = TextStyle(color = accentProvider, fontSize = 34.sp * fs, fontWeight = FontWeight.Bold)
                        )
                    }
                }
            }

            else -> {
                // Padding and gaps come from widgetSpacing with a base value rather than fixed dp,
                // so they follow the same sizing as the rest of the widget.
                Column(modifier = GlanceModifier.fillMaxSize().padding(widgetSpacing(10f))) {
                    Row(
                        modifier = GlanceModifier.fillMaxWidth().padding(bottom = widgetSpacing(8f)),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(text = "📡", style = TextStyle(fontSize = 16.sp * fs))
                        Spacer(GlanceModifier.width(widgetSpacing(6f)))
                        Text(
                            text = "WEATHER TREND",
                            style = TextStyle(color = accentProvider, fontSize = 13.sp * fs, fontWeight = FontWeight.Bold)
                        )
                    }

                    Row(modifier = GlanceModifier.fillMaxWidth().padding(bottom = widgetSpacing(8f)), verticalAlignment = Alignment.CenterVertically) {
                        Text(text = s.trendIcon, style = TextStyle(fontSize = 34.sp * fs))
                        Spacer(GlanceModifier.width(widgetSpacing(10f)))
                        Column {
                            // Bottom alignment lines up the smaller trend text with the foot of
                            // the large temperature rather than its centre.
                            Row(verticalAlignment = Alignment.Bottom) {
                                Text(text = currentStr, style = TextStyle(color = accentProvider, fontSize = 38.sp * fs, fontWeight = FontWeight.Bold))
                                Spacer(GlanceModifier.width(widgetSpacing(8f)))
                                Text(
                                    text = s.trend,
                                    style = TextStyle(color = ColorProvider(R.color.time_color_lavender), fontSize = 15.sp * fs)
                                )
                            }
                            Text(
                                text = s.currentCondition,
                                style = TextStyle(color = WidgetThemeHelper.secondaryTextColorProvider(), fontSize = 13.sp * fs)
                            )
                        }
                    }

                    Spacer(GlanceModifier.height(widgetSpacing(4f)))
                    Row(modifier = GlanceModifier.fillMaxWidth()) {
                        // Giving each of the three cells defaultWeight splits the row width into
                        // equal thirds whatever their text length.
                        StatCell("NEXT 6H HIGH", highStr, GlanceModifier.defaultWeight())
                        StatCell("NEXT 6H LOW", lowStr, GlanceModifier.defaultWeight())
                        // A null precipitation chance shows a dash, and a value of 40 shows as
                        // "40%".
                        val precipStr = s.nextHourPrecipPct?.let { "$it%" } ?: "—"
                        StatCell("NEXT HOUR 💧", precipStr, GlanceModifier.defaultWeight())
                    }
                }
            }
        }
    }
}

/**
 * Stacks a value above its label, both centred, with the value in the theme's primary text colour
 * and weight. The caller's modifier is applied to the column so the row can pass in the weight.
 */
@Composable
private fun StatCell(label: String, value: String, modifier: GlanceModifier) {
    // The font scale is read again here so stat text scales the same as the rest of the widget.
    val fs = widgetFontScale()
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            value,
            style = TextStyle(color = WidgetThemeHelper.primaryTextColorProvider(), fontSize = 17.sp * fs, fontWeight = WidgetThemeHelper.widgetFontWeight())
        )
        Text(
            label,
            style = TextStyle(color = WidgetThemeHelper.secondaryTextColorProvider(), fontSize = 11.sp * fs)
        )
    }
}
