/*
 * Reads this widget's calendar customization and draws the date as a 400 by 400 text-card bitmap
 * in one font. It then hands the bitmap to CalDesign17Content. Any failure other than cancellation
 * leaves the widget with empty content.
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
import com.quarora.app.presentation.widgets.calendar.designs.ui.CalDesign17Content
import kotlin.coroutines.cancellation.CancellationException

/**
 * Calendar Design 17 "Satisfy Stack": day name, day of month in the accent colour and month,
 * stacked in the Satisfy script on a text card.
 */
class CalDesign17Widget : GlanceAppWidget() {
    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            // A GlanceId that is not an AppWidgetId becomes -1, which is still passed to
            // CalendarController.get.
            val widgetId = (id as? AppWidgetId)?.appWidgetId ?: -1
            val custom = CalendarController.get(context, widgetId)
            // sizePercent is clamped to 60–150%. For example, 120 gives 1.2, making the
            // day-of-month factor 0.28 × 1.2 = 0.336, while 200 is held at 1.5.
            val sizeF = (custom.sizePercent / 100.0f).coerceIn(0.6f, 1.5f)
            val now = calNow()
            // -1 (white) means no custom accent was chosen
            val accent = if (custom.accentColorArgb != -1) custom.accentColorArgb else Color.parseColor("#FBBF24")
            val bitmap = CalendarBitmaps.textCard(
                context, 400, 400, R.font.satisfy,
                listOf(
                    CardLine(now.dayName, 0.15f * sizeF, Color.WHITE),
                    CardLine(now.dayOfMonth.toString(), 0.28f * sizeF, accent),
                    CardLine(now.monthName, 0.13f * sizeF, Color.argb(150, 255, 255, 255)),
                )
            )
            provideContent { CalDesign17Content(bitmap, widgetId) }
        } catch (e: CancellationException) {
            // Rethrown so the general catch below does not swallow coroutine cancellation.
            throw e
        } catch (e: Exception) {
            provideContent { }
        }
    }
}
