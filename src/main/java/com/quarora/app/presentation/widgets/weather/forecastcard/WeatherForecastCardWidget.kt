/*
 * Loads a weather snapshot through the repository and use case, looks up the platform widget id,
 * then renders either the forecast card content or an error placeholder. Both lookups swallow any
 * exception: a failed load yields null and the placeholder is shown, while a failed id lookup
 * falls back to 0.
 */
package com.quarora.app.presentation.widgets.weather.forecastcard

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetErrorPlaceholder
import com.quarora.app.data.weather.WeatherRepositoryImpl
import com.quarora.app.domain.model.WeatherSnapshot
import com.quarora.app.domain.usecase.GetWeatherSnapshotUseCase
import com.quarora.app.presentation.widgets.weather.WeatherController
import com.quarora.app.presentation.widgets.weather.forecastcard.ui.WeatherForecastCardContent

class WeatherForecastCardWidget : GlanceAppWidget() {
    /**
     * Exact mode makes Glance compose the content for each exact size the host reports.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // A failed load renders the error placeholder instead of crashing the widget
        val snapshot: WeatherSnapshot? = try {
            val repository = WeatherRepositoryImpl(context)
            GetWeatherSnapshotUseCase(repository).invoke()
        } catch (_: Exception) { null }

        // A fallback of 0 is still passed on to the controller and the content.
        val appWidgetId = try { GlanceAppWidgetManager(context).getAppWidgetId(id) } catch (_: Exception) { 0 }

        provideContent {
            if (snapshot == null) {
                WidgetErrorPlaceholder()
            } else {
                // The same widget id goes to both the controller lookup and the content.
                WeatherForecastCardContent(
                    snapshot,
                    WeatherController.get(context, appWidgetId, 3),
                    appWidgetId
                )
            }
        }
    }
}
