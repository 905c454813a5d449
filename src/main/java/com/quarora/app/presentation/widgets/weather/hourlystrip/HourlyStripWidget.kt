/*
 * Builds the hourly strip widget's content. It loads a weather snapshot and resolves the platform
 * widget id before composition starts, then renders either an error placeholder or the strip. A
 * failure in either load is caught, so an update still produces a layout instead of throwing.
 */
package com.quarora.app.presentation.widgets.weather.hourlystrip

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
import com.quarora.app.presentation.widgets.weather.hourlystrip.ui.HourlyStripContent

/** Hourly forecast strip. Refreshed every 30 min by alarms from [HourlyStripWidgetReceiver]. */
class HourlyStripWidget : GlanceAppWidget() {

    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Any exception from the repository or use case becomes null, which selects the
        // placeholder below.
        val snapshot: WeatherSnapshot? = try {
            GetWeatherSnapshotUseCase(WeatherRepositoryImpl(context)).invoke()
        } catch (e: Exception) {
            null
        }
        // If the lookup throws, 0 is used and passed on to both the controller and the content.
        val appWidgetId = try {
            GlanceAppWidgetManager(context).getAppWidgetId(id)
        } catch (e: Exception) {
            0
        }
        provideContent {
            if (snapshot == null) WidgetErrorPlaceholder()
            else HourlyStripContent(
                snapshot,
                WeatherController.get(context, appWidgetId, 4),
                appWidgetId,
            )
        }
    }
}
