/*
 * Renders the strip widget with Glance at the exact size the host reports, showing the cities
 * stored for this instance. The app widget ID comes from GlanceAppWidgetManager. If that lookup
 * throws, the ID is taken from an AppWidgetId, or INVALID_APPWIDGET_ID is used.
 */
package com.quarora.app.presentation.widgets.worldclock

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.LocalState
import androidx.glance.appwidget.AppWidgetId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.quarora.app.presentation.widgets.worldclock.ui.WorldClockStripContent

class WorldClockStripWidget : GlanceAppWidget() {
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val appWidgetId = try {
            GlanceAppWidgetManager(context).getAppWidgetId(id)
        } catch (e: Exception) {
            (id as? AppWidgetId)?.appWidgetId ?: AppWidgetManager.INVALID_APPWIDGET_ID
        }
        provideContent {
            // Reading the Glance state makes a saved edit (WorldClockController.set changes that state)
            // recompose this, so the cities and settings below are read again.
            LocalState.current
            WorldClockStripContent(
                WorldClockLocationPrefs.snapshot(context, appWidgetId, WorldClockStripWidgetReceiver::class.java.name),
                null,
                WorldClockController.get(context, appWidgetId, 3),
                appWidgetId
            )
        }
    }
}
