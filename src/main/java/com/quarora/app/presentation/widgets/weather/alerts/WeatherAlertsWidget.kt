/*
 * Builds the weather-alerts home-screen widget. provideGlance loads an alert snapshot through the
 * repository and use case, then looks up the platform widget id, and passes both into the Glance
 * content. Each lookup catches its own exceptions so the widget still renders: a failed load shows
 * the error placeholder, and a failed id lookup falls back to 0.
 */
package com.quarora.app.presentation.widgets.weather.alerts

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetErrorPlaceholder
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.data.weather.ExtendedWeatherRepositoryImpl
import com.quarora.app.domain.model.WeatherAlertSnapshot
import com.quarora.app.domain.usecase.GetWeatherAlertsUseCase
import com.quarora.app.presentation.widgets.weather.WeatherController
import com.quarora.app.presentation.widgets.weather.alerts.ui.WeatherAlertsContent

class WeatherAlertsWidget : GlanceAppWidget() {

    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The snapshot is loaded before provideContent, so composition only reads the captured
        // value, and any exception while loading turns into null.
        val snapshot: WeatherAlertSnapshot? = try {
            val repository = ExtendedWeatherRepositoryImpl(context)
            val useCase = GetWeatherAlertsUseCase(repository)
            useCase()
        } catch (e: Exception) {
            null
        }
        val appWidgetId = try {
            GlanceAppWidgetManager(context).getAppWidgetId(id)
        } catch (e: Exception) {
            0
        }

        provideContent {
            if (snapshot == null) {
                WidgetErrorPlaceholder()
            } else {
                // The controller is only created when there is a snapshot to show.
                val controller = WeatherController.get(context, appWidgetId, 8)
                WeatherAlertsContent(snapshot, controller, appWidgetId)
            }
        }
    }
}
