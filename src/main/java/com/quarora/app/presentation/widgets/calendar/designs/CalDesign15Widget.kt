/*
 * Draws today's calendar card for one widget instance. It reads that instance's settings from
 * CalendarController and renders the day name, day of month and month/year into one bitmap. It
 * then passes the bitmap to CalDesign15Content. Any failure other than cancellation shows empty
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
import com.quarora.app.presentation.widgets.calendar.designs.ui.CalDesign15Content
import kotlin.collections.listOf
import kotlin.coroutines.cancellation.CancellationException

class CalDesign15Widget : GlanceAppWidget() {
    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            // A GlanceId that is not an AppWidgetId is looked up as -1.
            val widgetId = (id as? AppWidgetId)?.appWidgetId ?: -1
            val custom = CalendarController.get(context, widgetId)
            // A sizePercent of 100 gives 1.0, 200 is clamped to 1.5 and 30 is raised to 0.6.
            val sizeF = (custom.sizePercent / 100.0f).coerceIn(0.6f, 1.5f)

            val now     = calNow()
            val todayDn = now.dayName
            val todayDm = now.dayOfMonth.toString()
            val monthY  = "${now.monthName} ${now.year}"
            // This is white at alpha 150, used only for the month line.
            val subtle  = Color.argb(150, 255, 255, 255)
            val fallbackAccent = Color.parseColor("#FBBF24")
            // -1 (white) means no custom accent was chosen
            val accent  = if (custom.accentColorArgb != -1) custom.accentColorArgb else fallbackAccent

            // The card is 400 by 400. Each line's size factor is scaled by sizeF, so at 1.0 the
            // day number (0.3) is almost twice the day name (0.16).
            val bitmap = CalendarBitmaps.textCard(
                context,
                400,
                400,
                R.font.dancing_script,
                listOf(
                    CardLine(todayDn, sizeF * 0.16f, Color.WHITE),
                    CardLine(todayDm, 0.3f * sizeF, accent),
                    CardLine(monthY, 0.12f * sizeF, subtle)
                )
            )

            provideContent {
                CalDesign15Content(bitmap, widgetId)
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the generic catch below does not swallow coroutine
            // cancellation.
            throw e
        } catch (e: Exception) {
            provideContent {
            }
        }
    }
}
