/*
 * Renders the list clock widget at its exact size. It uses the cities saved for that widget and
 * its customization settings, both looked up by the widget's numeric id.
 */
package com.quarora.app.presentation.widgets.worldclock

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.LocalState
import androidx.glance.appwidget.AppWidgetId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.quarora.app.presentation.widgets.worldclock.ui.WorldClockListContent

class WorldClockListWidget : GlanceAppWidget() {
    override val sizeMode = SizeMode.Exact
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // If the manager lookup throws, the id is taken from the GlanceId itself when it is an
        // AppWidgetId, otherwise it falls back to 0.
        val appWidgetId = try {
            GlanceAppWidgetManager(context).getAppWidgetId(id)
        } catch (_: Exception) { (id as? AppWidgetId)?.appWidgetId ?: 0 }
        provideContent {
            // Reading the Glance state makes a saved edit (WorldClockController.set changes that state)
            // recompose this, so the cities and settings below are read again.
            LocalState.current
            WorldClockListContent(
                WorldClockLocationPrefs.snapshot(
                    context, appWidgetId, WorldClockListWidgetReceiver::class.java.name
                ),
                customization = WorldClockController.get(context, appWidgetId, 1),
                appWidgetId = appWidgetId
            )
        }
    }
}
