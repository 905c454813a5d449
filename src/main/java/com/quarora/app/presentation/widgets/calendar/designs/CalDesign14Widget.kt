/*
 * Draws calendar design 14 by rendering the day, date, time and AM/PM into a 400×400 Pacifico
 * text-card bitmap, which CalDesign14Content then displays. Settings come from CalendarController
 * by app-widget id, and a clamped size factor scales every line. Any failure other than
 * cancellation leaves an empty layout.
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
import com.quarora.app.presentation.widgets.calendar.designs.ui.CalDesign14Content
import kotlin.coroutines.cancellation.CancellationException

/**
 * Calendar Design 14.
 *
 * Text card in the Pacifico font: day of week, day-of-month + month in the
 * accent colour, time and AM/PM.
 */
class CalDesign14Widget : GlanceAppWidget() {
    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            // Ids not backed by a real app widget become -1, which still goes to
            // CalendarController and CalDesign14Content.
            val wid = (id as? AppWidgetId)?.appWidgetId ?: -1
            val cfg = CalendarController.get(context, wid)
            // Line sizes are card fractions times this factor: sizePercent 120 gives 1.2, while 40
            // clamps to 0.6 and 200 to 1.5.
            val factor = (cfg.sizePercent / 100f).coerceIn(0.6f, 1.5f)
            val snap = calNow()
            val subGray = Color.argb(150, 255, 255, 255)
            val accent = if (cfg.accentColorArgb != Color.WHITE) cfg.accentColorArgb else Color.WHITE

            // The day name is lowercased and then re-capitalised, so "MON" becomes "Mon"; the
            // AM/PM line is white at alpha 150.
            val bmp = CalendarBitmaps.textCard(
                context, 400, 400, R.font.pacifico,
                listOf(
                    CardLine(snap.dayShort.lowercase().replaceFirstChar { it.uppercase() }, 0.160f * factor, Color.WHITE),
                    CardLine("${snap.dayOfMonth} ${snap.monthShort}", 0.180f * factor, accent),
                    CardLine(snap.time, 0.180f * factor, Color.WHITE),
                    CardLine(snap.amPm, 0.140f * factor, subGray),
                )
            )

            provideContent { CalDesign14Content(bmp, wid) }
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation is not swallowed by the generic catch below.
            throw e
        } catch (e: Exception) {
            // Any other error still gives Glance content, just an empty one.
            provideContent { }
        }
    }
}
