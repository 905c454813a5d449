/*
 * Builds the Glance content for the design-14 digital clock the same way design 13 does. It
 * resolves the app widget id, reads the design-14 customization, and draws the time with
 * ClockBitmaps.design14, which also takes the Context. The bitmap and the background and size
 * settings go to ClockDesignContent, and a tap runs EditDigitalClockWidgetCallback. Any
 * non-cancellation failure shows WidgetErrorPlaceholder.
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

// Wide-capable clock design, drawn by ClockBitmaps.design14.
class ClockDesign14Widget : GlanceAppWidget() {
    /**
     * Unlike design 13, this uses the wide size set, so Glance composes for each size in
     * WIDE_RESPONSIVE_SIZE_MODE.
     */
    override val sizeMode: SizeMode.Responsive = WidgetSize.WIDE_RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            // Resolved once, so the same id keys both the customization lookup and the click
            // parameter.
            val glanceWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
            provideContent {
                val customization = DigitalClockController.get(
                    context,
                    glanceWidgetId,
                    14
                )

                // clockNow() is evaluated at composition time, so the bitmap shows the time of the
                // latest update.
                ClockDesignContent(
                    bitmap = ClockBitmaps.design14(
                        context,
                        clockNow(),
                        customization.accentColorArgb
                    ),
                    backgroundEnabled = customization.backgroundEnabled,
                    backgroundStyle = customization.backgroundStyle,
                    sizePercent = customization.sizePercent,
                    onClick = actionRunCallback<EditDigitalClockWidgetCallback>(
                        actionParametersOf(digitalClockAppWidgetIdKey to glanceWidgetId)
                    )
                )
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancellation is not mistaken for a failure and rendered as the
            // placeholder.
            throw e
        } catch (e: Exception) {
            provideContent { WidgetErrorPlaceholder() }
        }
    }
}
