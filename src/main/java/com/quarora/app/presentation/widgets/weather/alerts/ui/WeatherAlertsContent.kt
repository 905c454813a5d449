/*
 * Renders the weather-alerts widget body from a WeatherAlertSnapshot and the widget's
 * WeatherCustomization. Font sizes are multiplied by widgetFontScale, and widgetSizeTier picks the
 * layout. WeatherAlertsContent wraps everything in one clickable box. For the SMALL tier it shows
 * a compact summary; otherwise it shows a header followed by a status message or up to three
 * AlertCard rows. AlertCard maps each alert's severity string to a stripe colour and stacks the
 * title above the description.
 */
package com.quarora.app.presentation.widgets.weather.alerts.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.action.clickable
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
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
import com.quarora.app.domain.model.WeatherAlert
import com.quarora.app.domain.model.WeatherAlertSnapshot
import com.quarora.app.presentation.widgets.weather.WeatherCustomization
import com.quarora.app.presentation.widgets.weather.openWeatherEditAction

// Composable that renders nothing
internal val EmptyAlertsContent: @Composable () -> Unit = {}

/**
 * Only the larger layout checks isLocationAvailable and isNetworkAvailable. The SMALL layout shows
 * the first alert's title, or "No alerts", whatever those flags say. A tap anywhere fires
 * openWeatherEditAction for this appWidgetId.
 */
@Composable
fun WeatherAlertsContent(s: WeatherAlertSnapshot, customization: WeatherCustomization, appWidgetId: Int) {
    val scale = widgetFontScale()
    val tier = widgetSizeTier()
    // With the background off, the box keeps only a rounded corner that grows with font scale, so
    // a scale of 1.5 gives a 33dp radius.
    val bgMod = if (customization.backgroundEnabled) {
        WidgetThemeHelper.weatherWidgetBackground(customization.backgroundEnabled, customization.backgroundStyle)
    } else GlanceModifier.cornerRadius((22 * scale).dp)
    Box(GlanceModifier.fillMaxSize().then(bgMod).clickable(openWeatherEditAction(appWidgetId))) {
        // The accent colour is used only for the header text of the larger layout.
        val accent = ColorProvider(Color(customization.accentColorArgb))
        if (tier == WidgetSizeTier.SMALL) {
            Box(GlanceModifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("⚠️", style = TextStyle(fontSize = (30 * scale).sp))
                    Text(if (s.alerts.isEmpty()) "No alerts" else s.alerts.first().title, style = TextStyle(color = WidgetThemeHelper.primaryTextColorProvider(), fontSize = (13 * scale).sp))
                }
            }
        } else {
            Column(GlanceModifier.fillMaxSize().padding(widgetSpacing(10f))) {
                Row(GlanceModifier.fillMaxWidth().padding(bottom = widgetSpacing(8f)), verticalAlignment = Alignment.CenterVertically) {
                    Text("⚠️", style = TextStyle(fontSize = (18 * scale).sp))
                    Spacer(GlanceModifier.width(widgetSpacing(6f)))
                    Text("WEATHER ALERTS", style = TextStyle(color = accent, fontSize = (13 * scale).sp, fontWeight = FontWeight.Bold))
                }
                // Location is checked first, so when both flags are false the text reads "Location
                // unavailable".
                if (!s.isLocationAvailable || !s.isNetworkAvailable) {
                    Text(if (!s.isLocationAvailable) "Location unavailable" else "Network unavailable", style = TextStyle(color = WidgetThemeHelper.secondaryTextColorProvider(), fontSize = (15 * scale).sp))
                } else if (s.alerts.isEmpty()) {
                    Box(GlanceModifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text("✅", style = TextStyle(fontSize = (30 * scale).sp))
                            Spacer(GlanceModifier.height(widgetSpacing(6f)))
                            Text("No active alerts", style = TextStyle(color = ColorProvider(R.color.network_online), fontSize = (16 * scale).sp))
                        }
                    }
                } else {
                    // Alerts past the third are dropped. A list of five shows the first three in
                    // list order, each with its own bottom padding.
                    s.alerts.take(3).forEach { alert ->
                        AlertCard(alert)
                    }
                }
            }
        }
    }
}

/**
 * Draws one alert as a severity stripe beside its title and description. The severity match is
 * exact, so only "HIGH" and "MODERATE" get their own colours. Any other value, including a
 * different letter case, falls to the low colour.
 */
@Composable
private fun AlertCard(alert: WeatherAlert) {
    val scale = widgetFontScale()
    // Severity stripe colour
    val severityColor = when (alert.severity) {
        "HIGH" -> ColorProvider(R.color.alert_high)
        "MODERATE" -> ColorProvider(R.color.alert_moderate)
        else -> ColorProvider(R.color.alert_low)
    }
    Row(GlanceModifier.fillMaxWidth().padding(bottom = widgetSpacing(6f))) {
        // The stripe uses fixed dp sizes, unlike the text, so it does not grow with the font
        // scale.
        Box(GlanceModifier.width(3.dp).height(40.dp).background(severityColor)) {}
        Spacer(GlanceModifier.width(widgetSpacing(8f)))
        Column {
            Text(alert.title, style = TextStyle(color = WidgetThemeHelper.primaryTextColorProvider(), fontSize = (14 * scale).sp, fontWeight = WidgetThemeHelper.widgetFontWeight()))
            Text(alert.description, style = TextStyle(color = WidgetThemeHelper.secondaryTextColorProvider(), fontSize = (12 * scale).sp))
        }
    }
}
