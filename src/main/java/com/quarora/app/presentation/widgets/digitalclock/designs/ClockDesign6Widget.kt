/*
 * Renders a digital clock as a Glance app widget in design 6, with the same flow as the other
 * designs. The Glance id is turned into the platform appWidgetId. The composition then loads that
 * widget's design-6 settings, paints the current time into a bitmap in the accent color and lays
 * it out through ClockDesignContent with background and size options. Failures other than
 * cancellation fall back to an error text.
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

class ClockDesign6Widget : GlanceAppWidget() {
    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)

            provideContent {
                // Passing 6 picks this design's stored configuration for the appWidgetId; it is
                // read inside provideContent so every composition sees current settings.
                val cfg = DigitalClockController.get(context, appWidgetId, 6)
                val now = clockNow()
                val img = ClockBitmaps.design6(now, cfg.accentColorArgb)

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
            // Cancellation must not be swallowed by the generic catch below, or a cancelled
            // session would be rendered as a failed load.
            throw e
        } catch (e: Exception) {
            provideContent { Text("Clock widget failed to load.") }
        }
    }
}
