/*
 * Renders the weekly forecast widget. Before composing, it loads a daily forecast snapshot and
 * resolves the numeric widget id. It then shows either an error placeholder or the forecast
 * content, styled for that id.
 */
package com.quarora.app.presentation.widgets.weather.weekly

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetErrorPlaceholder
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.data.weather.ExtendedWeatherRepositoryImpl
import com.quarora.app.domain.model.DailyForecastSnapshot
import com.quarora.app.domain.usecase.GetDailyForecastUseCase
import com.quarora.app.presentation.widgets.weather.WeatherController
import com.quarora.app.presentation.widgets.weather.weekly.ui.WeeklyForecastContent

class WeeklyForecastWidget : GlanceAppWidget() {

    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Any exception from the use case becomes null, so a failed load shows the placeholder
        // instead of failing the widget update.
        val snapshot: DailyForecastSnapshot? = try {
            GetDailyForecastUseCase(ExtendedWeatherRepositoryImpl(context)).invoke()
        } catch (e: Exception) { null }

        // If the Glance id cannot be mapped, INVALID_APPWIDGET_ID is passed to both the style
        // lookup and the content.
        val widgetId = try {
            GlanceAppWidgetManager(context).getAppWidgetId(id)
        } catch (e: Exception) { AppWidgetManager.INVALID_APPWIDGET_ID }

        provideContent {
            if (snapshot == null) WidgetErrorPlaceholder()
            else {
                val style = WeatherController.get(context, widgetId, 6)
                WeeklyForecastContent(snapshot, style, widgetId)
            }
        }
    }
}
