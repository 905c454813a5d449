/*
 * Renders a digital clock as a Glance app widget in design 5. provideGlance first maps the Glance
 * id to the platform appWidgetId. Inside the composition it then reads that widget's settings for
 * design 5, draws the current time into a bitmap in the configured accent color and hands it to
 * ClockDesignContent. If setup fails with anything but cancellation, the widget shows a plain
 * error text instead.
 */
package com.quarora.app.presentation.widgets.digitalclock.designs

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.provideContent
import androidx.glance.text.Text

import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.presentation.widgets.digitalclock.DigitalClockController
import com.quarora.app.presentation.widgets.digitalclock.designs.ui.ClockDesignContent
import kotlin.coroutines.cancellation.CancellationException

class ClockDesign5Widget : GlanceAppWidget() {
    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)

            provideContent {
                // Design number 5 selects this design's stored settings for the given appWidgetId;
                // reading them inside provideContent means each composition picks up current
                // values.
                val cfg = DigitalClockController.get(context, appWidgetId, 5)
                val now = clockNow()
                val img = ClockBitmaps.design5(now, cfg.accentColorArgb)

                ClockDesignContent(
                    bitmap = img,
                    backgroundEnabled = cfg.backgroundEnabled,
                    backgroundStyle = cfg.backgroundStyle,
                    sizePercent = cfg.sizePercent,
                    onClick = actionRunCallback<EditDigitalClockWidgetCallback>(
                        actionParametersOf(digitalClockAppWidgetIdKey to appWidgetId)
                    )
                )
            }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation keeps propagating instead of falling into the
            // Exception branch below and being shown as a load error.
            throw e
        } catch (e: Exception) {
            provideContent { Text("Clock widget failed to load.") }
        }
    }
}
