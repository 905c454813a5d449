/*
 * Renders design 10 of the digital clock as a Glance widget. It resolves the platform widget id,
 * loads that widget's customization and draws the clock as a bitmap in the accent colour. A tap
 * runs the edit callback, which carries the id.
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

class ClockDesign10Widget : GlanceAppWidget() {

    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    /**
     * Cancellation is rethrown so the coroutine can stop. Any other failure during setup falls
     * back to empty content instead of failing the widget.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
            provideContent {
                // This is read inside provideContent, so each recomposition picks up the latest
                // saved customization for design 10.
                val customization = DigitalClockController.get(context, appWidgetId, 10)
                ClockDesignContent(
                    ClockBitmaps.design10(clockNow(), customization.accentColorArgb),
                    customization.backgroundEnabled,
                    customization.backgroundStyle,
                    customization.sizePercent,
                    actionRunCallback<EditDigitalClockWidgetCallback>(
                        actionParametersOf(digitalClockAppWidgetIdKey to appWidgetId)
                    ),
                )
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) { provideContent { } }
    }
}
