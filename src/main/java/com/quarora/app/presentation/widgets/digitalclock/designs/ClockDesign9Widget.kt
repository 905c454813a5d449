/*
 * Renders clock design 9 as a Glance widget. The Glance id becomes the platform widget id, which
 * selects this widget's saved design 9 settings. Those settings and the current time produce the
 * bitmap and the background that is shown. A tap passes the widget id to
 * EditDigitalClockWidgetCallback. Any failure other than cancellation is replaced by
 * WidgetErrorPlaceholder.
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

class ClockDesign9Widget : GlanceAppWidget() {
    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            // Resolved once before composition, because both the settings lookup and the click
            // action need this id.
            val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
            provideContent {
                val state = DigitalClockController.get(context, appWidgetId, 9)
                ClockDesignContent(
                    bitmap = ClockBitmaps.design9(clockNow(), state.accentColorArgb),
                    backgroundEnabled = state.backgroundEnabled,
                    backgroundStyle = state.backgroundStyle,
                    sizePercent = state.sizePercent,
                    onClick = actionRunCallback<EditDigitalClockWidgetCallback>(
                        actionParametersOf(digitalClockAppWidgetIdKey to appWidgetId),
                    ),
                )
            }
        } catch (e: CancellationException) {
            // Cancellation must propagate, since catching it as a generic Exception would show the
            // placeholder for a normal stop.
            throw e
        } catch (_: Exception) {
            provideContent {
                WidgetErrorPlaceholder()
            }
        }
    }
}
