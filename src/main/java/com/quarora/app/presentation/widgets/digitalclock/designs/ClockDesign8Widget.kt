/*
 * Renders clock design 8 as a Glance widget. The Glance id is mapped to the platform widget id,
 * which selects this widget's saved design 8 settings. The current time is drawn into a bitmap in
 * the saved accent color. A tap runs the edit callback with that widget id. Any failure other than
 * cancellation shows an error placeholder instead.
 */
package com.quarora.app.presentation.widgets.digitalclock.designs

import com.quarora.app.core.ui.WidgetErrorPlaceholder
import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.presentation.widgets.digitalclock.DigitalClockController
import com.quarora.app.presentation.widgets.digitalclock.designs.ui.ClockDesignContent
import kotlin.coroutines.cancellation.CancellationException

class ClockDesign8Widget : GlanceAppWidget() {
    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
            provideContent {
                // Settings are looked up by both widget id and design number 8, so each placed
                // copy reads its own entry.
                val state = DigitalClockController.get(context, appWidgetId, 8)
                ClockDesignContent(
                    bitmap = ClockBitmaps.design8(clockNow(), state.accentColorArgb),
                    backgroundEnabled = state.backgroundEnabled,
                    backgroundStyle = state.backgroundStyle,
                    sizePercent = state.sizePercent,
                    onClick = actionRunCallback<EditDigitalClockWidgetCallback>(
                        actionParametersOf(digitalClockAppWidgetIdKey to appWidgetId),
                    ),
                )
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the update coroutine stops it and is not turned into the
            // error placeholder.
            throw e
        } catch (_: Exception) {
            provideContent {
                WidgetErrorPlaceholder()
            }
        }
    }
}
