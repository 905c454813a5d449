/*
 * Renders this calendar design as one bitmap. It loads the per-widget customization, scales the
 * text from its size percent, and draws the day name, date, month and time into an 800x400 card
 * using the lobster font resource. Any failure other than cancellation falls back to empty
 * content.
 */
package com.quarora.app.presentation.widgets.calendar.designs

import android.content.Context
import android.graphics.Color
import androidx.glance.GlanceId
import androidx.glance.appwidget.AppWidgetId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.quarora.app.R
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.presentation.widgets.calendar.CalendarController
import com.quarora.app.presentation.widgets.calendar.CalendarCustomization
import com.quarora.app.presentation.widgets.calendar.designs.ui.CalDesign16Content
import kotlin.coroutines.cancellation.CancellationException

class CalDesign16Widget : GlanceAppWidget() {
    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            // A GlanceId that is not an AppWidgetId becomes -1, which is passed on to both the
            // controller and the content.
            val appWidgetId = (id as? AppWidgetId)?.appWidgetId ?: -1
            val cust: CalendarCustomization = CalendarController.get(context, appWidgetId)
            // The percent becomes a clamped factor, so 200 gives 2.0, which is clamped to 1.5, and
            // the date line's 0.20 becomes 0.30.
            val scale = (cust.sizePercent / 100f).coerceIn(0.6f, 1.5f)
            val now = calNow()
            val dayNameColor = android.graphics.Color.WHITE
            val subColor = Color.argb(150, 255, 255, 255)
            val defaultTimeColor = Color.parseColor("#FBBF24")
            // -1 means no accent color was chosen
            val timeColor = if (cust.accentColorArgb != -1) cust.accentColorArgb else defaultTimeColor
            val bmp = CalendarBitmaps.textCard(context, 800, 400, R.font.lobster,
                listOf(CardLine("${now.dayName}, ${now.dayOfMonth} ${now.monthName}", 0.20f * scale, dayNameColor),
                    CardLine("${now.time} ${now.amPm}", 0.18f * scale, timeColor)))
            provideContent { CalDesign16Content(bmp, appWidgetId) }
        } catch (e: CancellationException) {
            // CancellationException is itself an Exception, so it is rethrown first to let
            // coroutine cancellation propagate rather than become empty content.
            throw e
        } catch (e: Exception) { provideContent { } }
    }
}
