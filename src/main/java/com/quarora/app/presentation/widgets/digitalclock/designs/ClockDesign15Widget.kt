/*
 * Renders one design-15 digital clock widget with Glance. provideGlance turns the GlanceId into
 * the platform appWidgetId, then reads that widget's customization from DigitalClockController for
 * design 15 inside provideContent. It draws the clock bitmap for the current time in the chosen
 * accent color and passes it to ClockDesignContent with the background and size settings. A click
 * action carries the appWidgetId to EditDigitalClockWidgetCallback. Any failure other than
 * cancellation falls back to an empty full-size box.
 */
package com.quarora.app.presentation.widgets.digitalclock.designs

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.provideContent
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.presentation.widgets.digitalclock.DigitalClockController
import com.quarora.app.presentation.widgets.digitalclock.designs.ui.ClockDesignContent
import kotlin.coroutines.cancellation.CancellationException

class ClockDesign15Widget : GlanceAppWidget() {
    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            // The ID lookup runs outside provideContent, so if it throws, the fallback content is
            // shown.
            val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
            provideContent {
                // The customization is read inside the content lambda, so each recomposition, such
                // as the receiver's updateAll, picks up current settings and the current time.
                val customization = DigitalClockController.get(context, appWidgetId, 15)
                ClockDesignContent(
                    bitmap = ClockBitmaps.design15(clockNow(), customization.accentColorArgb),
                    backgroundEnabled = customization.backgroundEnabled,
                    backgroundStyle = customization.backgroundStyle,
                    sizePercent = customization.sizePercent,
                    onClick = actionRunCallback<EditDigitalClockWidgetCallback>(actionParametersOf(digitalClockAppWidgetIdKey to appWidgetId))
                )
            }
        } catch (e: CancellationException) {
            // Rethrowing keeps coroutine cancellation working. Without it, the generic Exception
            // catch would swallow the cancellation and try to render the fallback.
            throw e
        } catch (e: Exception) {
            // Show an empty widget when the content can't be built
            provideContent { Box(GlanceModifier.fillMaxSize()) {} }
        }
    }
}
