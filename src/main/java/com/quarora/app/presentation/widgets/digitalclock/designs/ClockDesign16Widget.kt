/*
 * Shows clock design 16 as a Glance app widget. Inside provideContent it reads this widget's
 * settings from DigitalClockController and builds a bitmap from clockNow() and the accent colour.
 * It then passes that bitmap, the background and size settings, and an edit tap action carrying
 * the widget id to ClockDesignContent. If setup throws any exception other than cancellation, the
 * content becomes a WidgetErrorPlaceholder instead.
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

class ClockDesign16Widget : GlanceAppWidget() {
    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            // Converts the Glance id to the platform integer id, which is used both for the
            // settings lookup and as the edit action parameter.
            val glanceId = GlanceAppWidgetManager(context).getAppWidgetId(id)
            provideContent {
                // Sits inside provideContent, so settings and bitmap are rebuilt on every
                // recomposition.
                val c = DigitalClockController.get(context, glanceId, 16)
                val bitmap = ClockBitmaps.design16(clockNow(), c.accentColorArgb)
                ClockDesignContent(bitmap, c.backgroundEnabled, c.backgroundStyle, c.sizePercent, actionRunCallback<EditDigitalClockWidgetCallback>(actionParametersOf(digitalClockAppWidgetIdKey to glanceId)))
            }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation is not swallowed by the generic catch below.
            throw e
        } catch (e: Exception) { provideContent { WidgetErrorPlaceholder() } }
    }
}
