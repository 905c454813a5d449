/*
 * Renders design 7 of the digital clock widget. It maps the Glance id to the platform widget id
 * and reads that instance's settings from DigitalClockController under design number 7. It then
 * draws a ClockBitmaps.design7 image of the current time with the configured accent, background
 * and size. Tapping runs EditDigitalClockWidgetCallback with the widget id, and a fixed-style
 * placeholder is shown if setup throws.
 */
package com.quarora.app.presentation.widgets.digitalclock.designs

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.glance.GlanceId
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.presentation.widgets.digitalclock.DigitalClockController
import com.quarora.app.presentation.widgets.digitalclock.designs.ui.ClockDesignContent
import kotlin.coroutines.cancellation.CancellationException

/** Design 7 Glance digital clock widget; falls back to a placeholder if setup fails. */
class ClockDesign7Widget : GlanceAppWidget() {

    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
            provideContent {
                // The settings are read inside the content lambda, so each recomposition picks up
                // the instance's current settings.
                val cfg = DigitalClockController.get(context, appWidgetId, 7)
                ClockDesignContent(
                    bitmap = ClockBitmaps.design7(clockNow(), cfg.accentColorArgb),
                    backgroundEnabled = cfg.backgroundEnabled,
                    backgroundStyle = cfg.backgroundStyle,
                    sizePercent = cfg.sizePercent,
                    onClick = actionRunCallback<EditDigitalClockWidgetCallback>(
                        actionParametersOf(digitalClockAppWidgetIdKey to appWidgetId),
                    ),
                )
            }
        } catch (e: CancellationException) {
            // This is rethrown so that coroutine cancellation propagates, rather than being caught
            // by the Exception branch and replaced by the placeholder.
            throw e
        } catch (e: Exception) {
            provideContent { ClockDesign7WidgetPlaceholder() }
        }
    }
}

@Composable
private fun ClockDesign7WidgetPlaceholder() {
    // The accent literal does not fit in Int, so it is written as a Long and toInt keeps its low
    // 32 bits as the ARGB value. onClick is null, so the placeholder does not respond to taps.
    ClockDesignContent(
        bitmap = ClockBitmaps.design7(clockNow(), accentArgb = 0xFFFF9500L.toInt()),
        backgroundEnabled = true,
        backgroundStyle = 0,
        onClick = null,
    )
}
