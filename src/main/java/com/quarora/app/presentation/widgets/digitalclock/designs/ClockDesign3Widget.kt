/*
 * Renders a clock widget whose face is a single bitmap of the current time, drawn in the
 * per-widget accent colour. provideGlance turns the Glance id into the platform widget id and
 * reads that widget's settings during composition. It draws the bitmap through ClockBitmaps and
 * passes it, with the background, size and an edit-click action, to ClockDesignContent. Failures
 * other than cancellation end in empty content.
 */
package com.quarora.app.presentation.widgets.digitalclock.designs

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

/**
 * Design 3 — the current time drawn into a bitmap in the accent colour.
 */
class ClockDesign3Widget : GlanceAppWidget() {

    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
            provideContent {
                val cfg = DigitalClockController.get(context, appWidgetId, 3)
                // The time is taken once per composition, so the drawn time only changes when the
                // content is composed again.
                ClockDesignContent(
                    bitmap = ClockBitmaps.design3(clockNow(), cfg.accentColorArgb),
                    backgroundEnabled = cfg.backgroundEnabled,
                    backgroundStyle = cfg.backgroundStyle,
                    sizePercent = cfg.sizePercent,
                    onClick = actionRunCallback<EditDigitalClockWidgetCallback>(
                        actionParametersOf(digitalClockAppWidgetIdKey to appWidgetId),
                    ),
                )
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancellation is not turned into the empty fallback.
            throw e
        } catch (_: Exception) {
            provideContent { }
        }
    }
}
