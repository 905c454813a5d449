/*
 * Renders calendar design 7 as a responsive Glance widget: it reads calNow() once, passes the
 * result to CalDesign7Content, and shows WidgetErrorPlaceholder instead if that read or the
 * content setup throws.
 */
package com.quarora.app.presentation.widgets.calendar.designs

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetErrorPlaceholder
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.presentation.widgets.calendar.designs.ui.CalDesign7Content
import kotlin.coroutines.cancellation.CancellationException

class CalDesign7Widget : GlanceAppWidget() {
    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            val now = calNow()
            provideContent { CalDesign7Content(now) }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the session can stop; the general catch below would
            // otherwise swallow it and draw the placeholder.
            throw e
        } catch (e: Exception) {
            provideContent { WidgetErrorPlaceholder() }
        }
    }
}
