/*
 * Builds the weather-detail Glance widget and decides its content once per provideGlance call. The
 * snapshot is fetched through GetWeatherDetailUseCase before composition. provideContent then
 * shows either WidgetErrorPlaceholder or WeatherDetailContent with this widget's customization.
 */
package com.quarora.app.presentation.widgets.weather.detail

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetErrorPlaceholder
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.data.weather.ExtendedWeatherRepositoryImpl
import com.quarora.app.domain.model.WeatherDetailSnapshot
import com.quarora.app.domain.usecase.GetWeatherDetailUseCase
import com.quarora.app.presentation.widgets.weather.WeatherController
import com.quarora.app.presentation.widgets.weather.detail.ui.WeatherDetailContent

class WeatherDetailWidget : GlanceAppWidget() {
    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Any exception from the use case or repository becomes null. A null snapshot sends
        // rendering to the error placeholder instead of failing the update.
        val snapshot: WeatherDetailSnapshot? = try {
            GetWeatherDetailUseCase(ExtendedWeatherRepositoryImpl(context)).invoke()
        } catch (e: Exception) { null }
        // If the Glance id cannot be mapped, INVALID_APPWIDGET_ID is passed on to both the
        // customization lookup and the content.
        val appWidgetId = try {
            GlanceAppWidgetManager(context).getAppWidgetId(id)
        } catch (e: Exception) { AppWidgetManager.INVALID_APPWIDGET_ID }

        provideContent {
            if (snapshot == null) WidgetErrorPlaceholder()
            else WeatherDetailContent(
                s = snapshot,
                customization = WeatherController.get(context, appWidgetId, 7),
                appWidgetId = appWidgetId
            )
        }
    }
}
