/*
 * Renders the design-4 digital clock widget with Glance. It maps the GlanceId to the platform
 * widget id and reads that widget's settings from DigitalClockController for design 4. It then
 * draws a bitmap of the current time in the chosen accent color inside ClockDesignContent. Tapping
 * the widget runs EditDigitalClockWidgetCallback with the widget id as a parameter, and a failure
 * during setup falls back to an error placeholder.
 */
package com.quarora.app.presentation.widgets.digitalclock.designs

import com.quarora.app.core.ui.WidgetErrorPlaceholder
import android.content.Context

import androidx.glance.GlanceId
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import androidx.glance.appwidget.action.actionRunCallback

import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.presentation.widgets.digitalclock.DigitalClockController
import com.quarora.app.presentation.widgets.digitalclock.designs.ui.ClockDesignContent
import kotlin.coroutines.cancellation.CancellationException

/**
 * Digital clock widget, design 4.
 */
class ClockDesign4Widget : GlanceAppWidget() {

    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
            provideContent {
                // The settings are looked up by this widget's own appWidgetId, so each placed
                // instance can have its own color, background and size.
                val c = DigitalClockController.get(context, appWidgetId, 4)
                ClockDesignContent(
                    bitmap = ClockBitmaps.design4(clockNow(), c.accentColorArgb),
                    backgroundEnabled = c.backgroundEnabled,
                    backgroundStyle = c.backgroundStyle,
                    sizePercent = c.sizePercent,
                    onClick = actionRunCallback<EditDigitalClockWidgetCallback>(
                        actionParametersOf(digitalClockAppWidgetIdKey to appWidgetId),
                    ),
                )
            }
        } catch (e: CancellationException) {
            // provideContent suspends for the life of the session and ends by cancellation, so
            // cancellation must propagate rather than fall into the placeholder branch.
            throw e
        } catch (e: Exception) {
            // Any other exception renders WidgetErrorPlaceholder in place of the clock.
            provideContent { WidgetErrorPlaceholder() }
        }
    }
}
