/*
 * Builds the Glance content for the design-13 digital clock. provideGlance turns the GlanceId into
 * the platform app widget id and reads that widget's design-13 customization from
 * DigitalClockController. It then passes a ClockBitmaps.design13 bitmap, along with the background
 * and size settings, to ClockDesignContent. A tap runs EditDigitalClockWidgetCallback with the
 * same id, and ClockDesign13WidgetReceiver triggers redraws through updateAll.
 */
package com.quarora.app.presentation.widgets.digitalclock.designs

import com.quarora.app.core.ui.WidgetErrorPlaceholder
import android.content.Context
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

// Falls back to an error layout if resolving the widget or building its content fails.
class ClockDesign13Widget : GlanceAppWidget() {
    /**
     * Responsive mode has Glance compose the content for each size listed in RESPONSIVE_SIZE_MODE.
     */
    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            val glanceWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
            provideContent {
                // Read inside the composition, so each update picks up current settings; 13
                // selects this design's customization.
                val customization = DigitalClockController.get(
                    context,
                    glanceWidgetId,
                    13
                )

                ClockDesignContent(
                    bitmap = ClockBitmaps.design13(clockNow(), customization.accentColorArgb),
                    backgroundEnabled = customization.backgroundEnabled,
                    backgroundStyle = customization.backgroundStyle,
                    sizePercent = customization.sizePercent,
                    onClick = actionRunCallback<EditDigitalClockWidgetCallback>(
                        actionParametersOf(digitalClockAppWidgetIdKey to glanceWidgetId)
                    )
                )
            }
        } catch (e: CancellationException) {
            // CancellationException is itself an Exception, so without this rethrow a cancelled
            // session would be swallowed and replaced by the placeholder.
            throw e
        } catch (e: Exception) {
            provideContent { WidgetErrorPlaceholder() }
        }
    }
}
