/*
 * Renders a Glance app widget that shows weather detail readings from a snapshot, styled by the
 * user's customization. It reads the font scale and size tier first, then picks the background and
 * makes the whole widget a tap target that opens the edit action for this appWidgetId. The SMALL
 * tier shows only a humidity tile; every other tier shows a two-row grid of six tiles. Any null
 * reading is shown as an em dash instead of a value.
 */
package com.quarora.app.presentation.widgets.weather.detail.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.action.clickable
import androidx.glance.appwidget.cornerRadius
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.unit.ColorProvider
import com.quarora.app.R
import com.quarora.app.core.ui.WidgetSizeTier
import com.quarora.app.core.ui.WidgetTile
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.ui.widgetSizeTier
import com.quarora.app.core.ui.widgetSpacing
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.domain.model.WeatherDetailSnapshot
import com.quarora.app.presentation.widgets.weather.WeatherCustomization
import com.quarora.app.presentation.widgets.weather.openWeatherEditAction

@Composable
fun WeatherDetailContent(
    s: WeatherDetailSnapshot,
    customization: WeatherCustomization,
    appWidgetId: Int
) {
    // The font scale is used only for the fallback corner radius; for example, a scale of 1.5
    // gives a 33dp radius.
    val widgetFontScale: Float = widgetFontScale()
    val tier: WidgetSizeTier = widgetSizeTier()
    // The theme helper is consulted only when the background is enabled; otherwise the widget
    // keeps rounded corners with no fill of its own.
    val widgetBackgroundModifier: GlanceModifier = if (customization.backgroundEnabled) {
        WidgetThemeHelper.weatherWidgetBackground(
            customization.backgroundEnabled,
            customization.backgroundStyle
        )
    } else {
        GlanceModifier.cornerRadius((22 * widgetFontScale).dp)
    }

    // The background is applied after fillMaxSize so that it covers the full widget area, and the
    // click on this outer Box means a tap on any tile opens the edit action.
    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .then(widgetBackgroundModifier)
            .clickable(openWeatherEditAction(appWidgetId))
    ) {
        // The accent colour is built once from the ARGB int and shared by the humidity and wind
        // tiles.
        val accentColorProvider = ColorProvider(Color(customization.accentColorArgb))

        if (tier == WidgetSizeTier.SMALL) {
            // Just humidity
            Box(modifier = GlanceModifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // Humidity is shown with a percent sign, so 65 becomes "65%".
                WidgetTile(
                    modifier = GlanceModifier,
                    icon = "💧",
                    iconColor = accentColorProvider,
                    value = s.humidity?.let { "$it%" } ?: "—",
                    label = "HUMIDITY"
                )
            }
        } else {
            // 2x3 grid
            // Row 1: Humidity, Pressure, UV
            // Row 2: Visibility, Wind, Direction
            Column(modifier = GlanceModifier.fillMaxSize().padding(widgetSpacing(8f))) {
                // Both rows use defaultWeight, so they split the column height equally, and this
                // row's bottom padding separates them. Within each row the tiles also split the
                // width equally, and only the first two tiles get end padding, so no gap is left
                // after the third.
                Row(
                    modifier = GlanceModifier.fillMaxWidth().defaultWeight().padding(bottom = widgetSpacing(4f)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    WidgetTile(
                        modifier = GlanceModifier.defaultWeight().fillMaxHeight().padding(end = widgetSpacing(4f)),
                        icon = "💧",
                        iconColor = accentColorProvider,
                        value = s.humidity?.let { "$it%" } ?: "—",
                        label = "HUMIDITY"
                    )
                    // "%.0f" rounds pressure to a whole number, so 1013.6 becomes "1014hPa".
                    WidgetTile(
                        modifier = GlanceModifier.defaultWeight().fillMaxHeight().padding(end = widgetSpacing(4f)),
                        icon = "🔵",
                        iconColor = ColorProvider(R.color.time_color_lavender),
                        value = s.pressureHpa?.let { "%.0fhPa".format(it) } ?: "—",
                        label = "PRESSURE"
                    )
                    // The UV index is shown with one decimal place, so 7 becomes "7.0". The label
                    // falls back to "UV" when uvLabel is null.
                    WidgetTile(
                        modifier = GlanceModifier.defaultWeight().fillMaxHeight(),
                        icon = "☀️",
                        iconColor = ColorProvider(R.color.health_active_amber),
                        value = s.uvIndex?.let { "%.1f".format(it) } ?: "—",
                        label = s.uvLabel ?: "UV"
                    )
                }
                Row(
                    modifier = GlanceModifier.fillMaxWidth().defaultWeight(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Visibility is inserted in its default string form, with no rounding, before
                    // "km".
                    WidgetTile(
                        modifier = GlanceModifier.defaultWeight().fillMaxHeight().padding(end = widgetSpacing(4f)),
                        icon = "👁️",
                        iconColor = ColorProvider(R.color.time_color_purple),
                        value = s.visibilityKm?.let { "${it}km" } ?: "—",
                        label = "VISIBILITY"
                    )
                    // Wind speed is rounded to whole mph, so 12.4 becomes "12 mph".
                    WidgetTile(
                        modifier = GlanceModifier.defaultWeight().fillMaxHeight().padding(end = widgetSpacing(4f)),
                        icon = "💨",
                        iconColor = accentColorProvider,
                        value = s.windSpeedMph?.let { "%.0f mph".format(it) } ?: "—",
                        label = "WIND"
                    )
                    // The direction label is shown as given, and this tile uses the primary text
                    // colour rather than the accent colour.
                    WidgetTile(
                        modifier = GlanceModifier.defaultWeight().fillMaxHeight(),
                        icon = "🧭",
                        iconColor = WidgetThemeHelper.primaryTextColorProvider(),
                        value = s.windDirectionLabel ?: "—",
                        label = "DIRECTION"
                    )
                }
            }
        }
    }
}
