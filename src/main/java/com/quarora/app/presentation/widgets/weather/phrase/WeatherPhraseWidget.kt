/*
 * Renders the weather phrase widget. It loads a weather snapshot and resolves the numeric widget
 * id, then shows either an error placeholder or the phrase content. Both lookups fall back on
 * failure, so the composition always gets a value to branch on.
 */
package com.quarora.app.presentation.widgets.weather.phrase

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetErrorPlaceholder
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.data.weather.WeatherRepositoryImpl
import com.quarora.app.domain.model.WeatherSnapshot
import com.quarora.app.domain.usecase.GetWeatherSnapshotUseCase
import com.quarora.app.presentation.widgets.weather.WeatherController
import com.quarora.app.presentation.widgets.weather.phrase.ui.WeatherPhraseContent

class WeatherPhraseWidget : GlanceAppWidget() {

    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Any exception from the use case or repository yields null, which selects the error
        // placeholder below instead of failing the update.
        val snapshot: WeatherSnapshot? = try {
            GetWeatherSnapshotUseCase(WeatherRepositoryImpl(context))()
        } catch (e: Exception) { null }

        // Falls back to 0 if the id cannot be resolved, and 0 is then passed to both
        // WeatherController and the content.
        val appWidgetId = try {
            GlanceAppWidgetManager(context).getAppWidgetId(id)
        } catch (e: Exception) { 0 }

        // Loading happens before provideContent, so the composition only branches on values that
        // are already fetched.
        provideContent {
            if (snapshot == null) {
                WidgetErrorPlaceholder()
            } else {
                WeatherPhraseContent(
                    snapshot,
                    WeatherController.get(context, appWidgetId, 2),
                    appWidgetId
                )
            }
        }
    }
}
