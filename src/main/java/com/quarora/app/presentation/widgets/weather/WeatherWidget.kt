/*
 * Glance widget that fetches a weather snapshot once per update and renders it with the
 * customization for this widget id. It shows an error placeholder when the fetch fails.
 */
package com.quarora.app.presentation.widgets.weather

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
import com.quarora.app.presentation.widgets.weather.ui.WeatherWidgetContent

class WeatherWidget : GlanceAppWidget() {

    /**
     * Exact mode builds the content for each widget's actual size.
     */
    override val sizeMode: SizeMode.Exact = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Any exception during the fetch becomes null, so a failure shows the placeholder instead
        // of breaking the update.
        val snapshot: WeatherSnapshot? = try {
            GetWeatherSnapshotUseCase(WeatherRepositoryImpl(context)).invoke()
        } catch (_: Exception) {
            null
        }

        // Falls back to 0, the platform's invalid widget id, when the GlanceId can't be mapped to
        // one.
        val appWidgetId = try {
            GlanceAppWidgetManager(context).getAppWidgetId(id)
        } catch (_: Exception) {
            0
        }

        provideContent {
            if (snapshot == null) {
                WidgetErrorPlaceholder()
            } else {
                val config = WeatherController.get(context, appWidgetId, 1)
                WeatherWidgetContent(snapshot, config, appWidgetId)
            }
        }
    }
}
