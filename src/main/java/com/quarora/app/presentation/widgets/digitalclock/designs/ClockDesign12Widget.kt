/*
 * Draws the design-12 digital clock widget as one bitmap. provideGlance maps the GlanceId to the
 * platform widget id, then composes ClockDesignContent from that widget's customization and the
 * current time. A tap runs EditDigitalClockWidgetCallback with the same id. If an exception
 * reaches the catch, the widget gets an empty full-size box instead.
 */
package com.quarora.app.presentation.widgets.digitalclock.designs

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.provideContent
import androidx.glance.layout.fillMaxSize
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.presentation.widgets.digitalclock.DigitalClockController
import com.quarora.app.presentation.widgets.digitalclock.designs.ui.ClockDesignContent
import kotlin.coroutines.cancellation.CancellationException

// ── Widgets ───────────────────────────────────────────────────────────────
class ClockDesign12Widget : GlanceAppWidget() {
    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            // The integer id keys both the stored customization and the edit callback's parameter.
            val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
            provideContent {
                // This is read inside the content lambda, so every recomposition fetches the
                // customization again for this widget id and design number 12.
                val customization = DigitalClockController.get(context, appWidgetId, 12)
                ClockDesignContent(
                    bitmap = ClockBitmaps.design12(clockNow(), customization.accentColorArgb),
                    backgroundEnabled = customization.backgroundEnabled,
                    backgroundStyle = customization.backgroundStyle,
                    sizePercent = customization.sizePercent,
                    onClick = actionRunCallback<EditDigitalClockWidgetCallback>(
                        actionParametersOf(digitalClockAppWidgetIdKey to appWidgetId)
                    )
                )
            }
        } catch (e: CancellationException) {
            // Rethrowing lets coroutine cancellation propagate. Catching it as an ordinary
            // Exception would swallow a cancelled update.
            throw e
        } catch (_: Exception) {
            // Any other failure still provides content: a blank centered Box under GlanceTheme
            // that fills the widget, so the host has a layout to show.
            provideContent {
                androidx.glance.GlanceTheme {
                    androidx.glance.layout.Box(
                        modifier = androidx.glance.GlanceModifier.fillMaxSize(),
                        contentAlignment = androidx.glance.layout.Alignment.Center
                    ) {}
                }
            }
        }
    }
}
