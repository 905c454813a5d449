/*
 * Loads a weather trend snapshot through the use case and its repository, looks up the numeric app
 * widget id, and then renders one of two things: an error placeholder, or the radar content with
 * that widget's customization. A failure while loading becomes null, and a failure in the id
 * lookup becomes 0, so rendering still goes ahead.
 */
package com.quarora.app.presentation.widgets.weather.radar

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.provideContent

import com.quarora.app.core.ui.WidgetErrorPlaceholder
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.data.weather.ExtendedWeatherRepositoryImpl
import com.quarora.app.domain.usecase.GetWeatherTrendUseCase
import com.quarora.app.presentation.widgets.weather.WeatherController
import com.quarora.app.presentation.widgets.weather.radar.ui.WeatherRadarContent

class WeatherRadarWidget : GlanceAppWidget() {
    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Any exception from building the repository or running the use case gives null, which
        // selects the placeholder below.
        val snapshot = try {
            val useCase = GetWeatherTrendUseCase(ExtendedWeatherRepositoryImpl(context))
            useCase.invoke()
        } catch (e: Exception) { null }
        // If the id lookup throws, 0 is used both for the customization lookup and for the
        // content.
        val widgetId = try { GlanceAppWidgetManager(context).getAppWidgetId(id) } catch (e: Exception) { 0 }
        provideContent {
            if (snapshot == null) WidgetErrorPlaceholder()
            else WeatherRadarContent(
                s = snapshot,
                customization = WeatherController.get(context, widgetId, 9),
                appWidgetId = widgetId
            )
        }
    }
}
