/*
 * Glance widget for the design-13 calendar: calNow's result feeds CalDesign13Content on each
 * render, and any failure other than cancellation shows a fixed error text instead.
 */
package com.quarora.app.presentation.widgets.calendar.designs

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import androidx.glance.text.Text

import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.presentation.widgets.calendar.designs.ui.CalDesign13Content
import kotlin.coroutines.cancellation.CancellationException

class CalDesign13Widget : GlanceAppWidget() {
    /**
     * Glance composes the layout separately for each responsive size listed in WidgetSize.
     */
    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The try covers calNow as well as content setup, so either failing reaches the fallback.
        try {
            val dt = calNow()
            provideContent { CalDesign13Content(dt) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Show a fallback view if building the calendar content fails
            provideContent { Text("Widget Error") }
        }
    }
}
