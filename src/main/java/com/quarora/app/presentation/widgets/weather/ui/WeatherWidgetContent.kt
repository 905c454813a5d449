/*
 * Draws a Glance weather widget whose whole area is one tap target that opens the edit action for
 * the given widget id. An inner box takes either the themed background or just rounded corners,
 * depending on the customization. Inside it, a single ordered check of the snapshot picks either
 * an error message or a pill with an accent-tinted icon and the temperature. The font scale from
 * widgetFontScale sizes the paddings, corners and text, but not the icon.
 */
package com.quarora.app.presentation.widgets.weather.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.action.clickable
import androidx.glance.appwidget.cornerRadius
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

import com.quarora.app.R
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.util.GlanceMonochromeWeatherIcon
import com.quarora.app.core.util.PoppinsText
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.domain.model.WeatherSnapshot
import com.quarora.app.presentation.widgets.weather.WeatherCustomization
import com.quarora.app.presentation.widgets.weather.formatTemperature
import com.quarora.app.presentation.widgets.weather.openWeatherEditAction

@Composable
fun WeatherWidgetContent(
    snapshot: WeatherSnapshot,
    customization: WeatherCustomization,
    appWidgetId: Int,
) {
    val scale = widgetFontScale()
    val openEditAction = openWeatherEditAction(appWidgetId)
    // With the background off, only the corner radius is applied, scaled from 22, so a scale of
    // 1.5 gives 33dp.
    val bgModifier = if (customization.backgroundEnabled) {
        WidgetThemeHelper.weatherWidgetBackground(
            enabled = customization.backgroundEnabled,
            style = customization.backgroundStyle,
        )
    } else {
        GlanceModifier.cornerRadius((22 * scale).dp)
    }

    // The clickable sits on the outer full-size box, so a tap anywhere on the widget opens the
    // edit action, even over an error state.
    Box(
        modifier = GlanceModifier.fillMaxSize().clickable(openEditAction),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = bgModifier,
            contentAlignment = Alignment.Center,
        ) {
            // Order matters: missing network wins even when a temperature is present, and missing
            // location shows an error only when no temperature exists, so a known reading still
            // shows the pill without location.
            when {
                !snapshot.isNetworkAvailable -> ErrorState("No network\nconnection")
                !snapshot.isLocationAvailable && snapshot.temperatureC == null ->
                    ErrorState("Searching for\nlocation…")
                else -> WeatherPill(snapshot, customization, scale)
            }
        }
    }
}

@Composable
private fun WeatherPill(snapshot: WeatherSnapshot, customization: WeatherCustomization, scale: Float) {
    val accent = Color(customization.accentColorArgb)
    Row(
        modifier = GlanceModifier.padding(horizontal = (18 * scale).dp, vertical = (10 * scale).dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null condition falls back to the partly cloudy icon, and the icon stays at 34dp
        // whatever the scale.
        GlanceMonochromeWeatherIcon(
            condition = snapshot.condition ?: "partly_cloudy",
            modifier = GlanceModifier.size(34.dp),
            color = accent,
            sizeDp = 34,
        )
        Spacer(modifier = GlanceModifier.width((18 * scale).dp))
        // tempUnit 1 is Fahrenheit, anything else Celsius
        PoppinsText(
            text = formatTemperature(snapshot.temperatureC, customization.tempUnit) +
                (if (customization.tempUnit == 1) "F" else "C"),
            color = Color.White,
            fontSize = 30 * scale,
            bold = true,
        )
    }
}

@Composable
private fun ErrorState(message: String) {
    // The scale is read here again rather than passed in, and only the text size follows it while
    // the 16dp padding stays fixed.
    val scale = widgetFontScale()
    Box(
        modifier = GlanceModifier.fillMaxSize().padding(16.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = message,
            style = TextStyle(color = ColorProvider(R.color.literary_label), fontSize = (14 * scale).sp),
        )
    }
}
