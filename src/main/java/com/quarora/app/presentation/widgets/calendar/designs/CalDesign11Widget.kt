/*
 * Renders a calendar Glance widget with responsive sizing. It passes a time value, read once from
 * calNow when the glance is provided, into its content composable. If that setup throws, it shows
 * the shared error placeholder instead.
 */
package com.quarora.app.presentation.widgets.calendar.designs

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetErrorPlaceholder
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.presentation.widgets.calendar.designs.ui.CalDesign11Content
import kotlin.coroutines.cancellation.CancellationException

class CalDesign11Widget : GlanceAppWidget() {
    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            val now = calNow()
            provideContent { CalDesign11Content(now = now) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Fall back to a placeholder if building the calendar content fails
            provideContent { WidgetErrorPlaceholder() }
        }
    }
}
