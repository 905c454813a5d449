/*
 * Renders the hourly forecast widget. Each provideGlance call loads one forecast snapshot and
 * resolves the platform widget id. It then shows either an error placeholder or the forecast
 * content with that widget's customization. Failures while loading the data fall back to the
 * placeholder instead of propagating.
 */
package com.quarora.app.presentation.widgets.weather.hourly

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetErrorPlaceholder
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.data.weather.ExtendedWeatherRepositoryImpl
import com.quarora.app.domain.usecase.GetHourlyForecastUseCase
import com.quarora.app.presentation.widgets.weather.WeatherController
import com.quarora.app.presentation.widgets.weather.hourly.ui.HourlyForecastContent

class HourlyForecastWidget : GlanceAppWidget() {

    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Any exception from building the repository or running the use case gives null, and null
        // selects the error placeholder below.
        val snapshot = try {
            val repo = ExtendedWeatherRepositoryImpl(context)
            val useCase = GetHourlyForecastUseCase(repo)
            useCase()
        } catch (_: Exception) {
            null
        }

        // If the Glance id cannot be mapped, INVALID_APPWIDGET_ID is used instead of failing. Both
        // the customization lookup and the content receive that value.
        val widgetId = try {
            GlanceAppWidgetManager(context).getAppWidgetId(id)
        } catch (_: Exception) {
            AppWidgetManager.INVALID_APPWIDGET_ID
        }

        provideContent {
            if (snapshot == null) {
                WidgetErrorPlaceholder()
            } else {
                // The snapshot is fixed before provideContent runs, so this composition shows data
                // loaded at the start of this call.
                HourlyForecastContent(
                    snapshot = snapshot,
                    customization = WeatherController.get(context, widgetId, 5),
                    appWidgetId = widgetId
                )
            }
        }
    }
}
