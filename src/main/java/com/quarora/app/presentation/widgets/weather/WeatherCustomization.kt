/*
 * Defines the per-widget weather settings value, formats temperatures for display, and maps a
 * widget receiver class both to the Glance widget it renders and to its design number. Both
 * lookups match on the receiver's simple class name, so the standard, Small and Large receivers of
 * one family get the same widget class and the same design number. WeatherController passes the
 * design number to WeatherCustomizationPrefs to find pending and last-used settings for each
 * design, while the settings themselves are stored per widget id.
 */
package com.quarora.app.presentation.widgets.weather

import android.graphics.Color
import androidx.glance.appwidget.GlanceAppWidget
import kotlin.math.roundToInt

/**
 * Personalización POR-WIDGET (per-widget) del widget del Clima:
 *
 *  - [accentColorArgb] — color de acento de esta instancia.
 *  - [backgroundEnabled] — si el widget dibuja fondo.
 *  - [backgroundStyle] — forma del fondo.
 *  - [tempUnit] — unidad de temperatura (0 por defecto).
 *  - [sizePercent] — tamaño del widget en porcentaje (100 por defecto).
 */
data class WeatherCustomization(
    val accentColorArgb: Int,
    val backgroundEnabled: Boolean = true,
    val backgroundStyle: Int = 0,
    val tempUnit: Int = 0,
    val sizePercent: Int = 100,
) {
    /**
     * WeatherController.get returns DEFAULT only when its map still yields null after loading.
     */
    companion object {
        /** Valor neutro: blanco, con fondo, estilo 0, unidad 0, 100%. */
        val DEFAULT = WeatherCustomization(Color.WHITE, true, 0, 0, 100)
    }
}

/**
 * tempC is a whole Celsius value, and the result is the bare number plus a degree sign with no C
 * or F, so callers that want a unit letter must add it. Negative values convert as well: -40 with
 * unit 1 gives -40°, because tempC * 9 is integer math before the division by 5.0.
 */
fun formatTemperature(tempC: Int?, unit: Int): String {
    // A missing reading shows as a dash, whatever the unit.
    if (tempC == null) return "—"
    // Unit 1 means Fahrenheit and any other value keeps Celsius, rounded: 21°C gives 69.8, then 70°.
    val v = if (unit == 1) (tempC * 9 / 5.0 + 32).roundToInt() else tempC
    return "$v°"
}

/**
 * Each call builds a new widget instance. Receiver names outside this list, including a renamed
 * receiver, get WeatherWidget.
 */
fun getWeatherWidgetInstance(receiverClass: Class<*>): GlanceAppWidget {
    return when (receiverClass.simpleName) {
        "WeatherDetailWidgetReceiver" -> com.quarora.app.presentation.widgets.weather.detail.WeatherDetailWidget()

        "WeatherDetailSmallReceiver" -> com.quarora.app.presentation.widgets.weather.detail.WeatherDetailWidget()
        "WeatherDetailLargeReceiver" -> com.quarora.app.presentation.widgets.weather.detail.WeatherDetailWidget()

        "WeatherAlertsWidgetReceiver" -> com.quarora.app.presentation.widgets.weather.alerts.WeatherAlertsWidget()
        "WeatherAlertsSmallReceiver" -> com.quarora.app.presentation.widgets.weather.alerts.WeatherAlertsWidget()
        "WeatherAlertsLargeReceiver" -> com.quarora.app.presentation.widgets.weather.alerts.WeatherAlertsWidget()

        "HourlyForecastWidgetReceiver" -> com.quarora.app.presentation.widgets.weather.hourly.HourlyForecastWidget()
        "HourlyForecastSmallReceiver" -> com.quarora.app.presentation.widgets.weather.hourly.HourlyForecastWidget()
        "HourlyForecastLargeReceiver" -> com.quarora.app.presentation.widgets.weather.hourly.HourlyForecastWidget()

        "WeatherRadarWidgetReceiver" -> com.quarora.app.presentation.widgets.weather.radar.WeatherRadarWidget()
        "WeatherRadarSmallReceiver" -> com.quarora.app.presentation.widgets.weather.radar.WeatherRadarWidget()
        "WeatherRadarLargeReceiver" -> com.quarora.app.presentation.widgets.weather.radar.WeatherRadarWidget()

        "WeeklyForecastWidgetReceiver" -> com.quarora.app.presentation.widgets.weather.weekly.WeeklyForecastWidget()
        "WeeklyForecastSmallReceiver" -> com.quarora.app.presentation.widgets.weather.weekly.WeeklyForecastWidget()
        "WeeklyForecastLargeReceiver" -> com.quarora.app.presentation.widgets.weather.weekly.WeeklyForecastWidget()

        "WeatherForecastCardWidgetReceiver" -> com.quarora.app.presentation.widgets.weather.forecastcard.WeatherForecastCardWidget()

        "WeatherPhraseWidgetReceiver" -> com.quarora.app.presentation.widgets.weather.phrase.WeatherPhraseWidget()

        "HourlyStripWidgetReceiver" -> com.quarora.app.presentation.widgets.weather.hourlystrip.HourlyStripWidget()

        else -> WeatherWidget()
    }
}

// Maps a receiver to its weather design number; unknown receivers fall back to design 1.
fun getWeatherDesignNumber(receiverClass: Class<*>): Int {
    // A receiver added to getWeatherWidgetInstance needs a matching entry here. Without one it
    // still renders its own widget class but reads and writes per-design settings under design 1.
    return when (receiverClass.simpleName) {
        "WeatherDetailWidgetReceiver" -> 7
        "WeatherDetailSmallReceiver" -> 7
        "WeatherDetailLargeReceiver" -> 7

        "WeatherAlertsWidgetReceiver" -> 8
        "WeatherAlertsSmallReceiver" -> 8
        "WeatherAlertsLargeReceiver" -> 8

        "HourlyForecastWidgetReceiver" -> 5
        "HourlyForecastSmallReceiver" -> 5
        "HourlyForecastLargeReceiver" -> 5

        "WeatherRadarWidgetReceiver" -> 9
        "WeatherRadarSmallReceiver" -> 9
        "WeatherRadarLargeReceiver" -> 9

        "WeeklyForecastWidgetReceiver" -> 6
        "WeeklyForecastSmallReceiver" -> 6
        "WeeklyForecastLargeReceiver" -> 6

        "WeatherForecastCardWidgetReceiver" -> 3

        "WeatherPhraseWidgetReceiver" -> 2

        "HourlyStripWidgetReceiver" -> 4

        else -> 1
    }
}
