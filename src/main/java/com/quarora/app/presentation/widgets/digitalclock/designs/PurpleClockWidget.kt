/*
 * Renders a digital-clock app widget for one fixed design number: it resolves the platform widget
 * id, reads that widget's settings, and draws the current time as a bitmap in the chosen accent
 * colour. Clicking the widget passes the id to an edit callback. Any failure other than
 * cancellation shows an error placeholder instead.
 */
package com.quarora.app.presentation.widgets.digitalclock.designs

import com.quarora.app.core.ui.WidgetErrorPlaceholder
import androidx.glance.GlanceId
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.provideContent

import android.content.Context

import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.presentation.widgets.digitalclock.DigitalClockController
import com.quarora.app.presentation.widgets.digitalclock.designs.ui.ClockDesignContent
import kotlin.coroutines.cancellation.CancellationException

// Designs 17-21: each subclass renders its own clock bitmap through the same shared clock machinery.
// Any other design number falls back to design 21.
abstract class PurpleClockWidget(private val design: Int) : GlanceAppWidget() {

    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    /**
     * The Glance id is first turned into the integer app widget id, because both the settings
     * lookup and the click parameters are keyed by it.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            val widgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
            provideContent {
                // Settings and time are read inside the content lambda, so each recomposition uses
                // current values.
                val custom = DigitalClockController.get(context, widgetId, design)
                val now = clockNow()
                val bitmap = when (design) {
                    17 -> ClockBitmaps.design17(now, custom.accentColorArgb)
                    18 -> ClockBitmaps.design18(now, custom.accentColorArgb)
                    19 -> ClockBitmaps.design19(now, custom.accentColorArgb)
                    20 -> ClockBitmaps.design20(now, custom.accentColorArgb)
                    else -> ClockBitmaps.design21(now, custom.accentColorArgb)
                }
                // The click action carries the widget id under digitalClockAppWidgetIdKey, so the
                // edit callback can tell which widget to change.
                ClockDesignContent(
                    bitmap = bitmap,
                    backgroundEnabled = custom.backgroundEnabled,
                    backgroundStyle = custom.backgroundStyle,
                    sizePercent = custom.sizePercent,
                    onClick = actionRunCallback<EditDigitalClockWidgetCallback>(
                        actionParametersOf(digitalClockAppWidgetIdKey to widgetId),
                    ),
                )
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that coroutine cancellation is not turned into an error
            // placeholder by the catch below.
            throw e
        } catch (exception: Exception) {
            provideContent { WidgetErrorPlaceholder() }
        }
    }
}
