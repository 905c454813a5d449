/*
 * Renders a Glance widget whose whole face is one bitmap, drawn from the current date and time and
 * sized by a per-widget size percentage. The Glance id is turned into a numeric widget id, and the
 * customization for that id is read from CalendarController. A square bitmap is built from the
 * scale and the time, then passed with the id to CalDesign18Content. Cancellation is rethrown; any
 * other exception shows a black box with a cross instead.
 */
package com.quarora.app.presentation.widgets.calendar.designs

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.appwidget.AppWidgetId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.presentation.widgets.calendar.CalendarController
import com.quarora.app.presentation.widgets.calendar.designs.ui.CalDesign18Content
import kotlin.coroutines.cancellation.CancellationException

class CalDesign18Widget : GlanceAppWidget() {
    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(
        context: Context,
        id: GlanceId,
    ) {
        try {
            // Ids that are not AppWidgetId fall back to -1, and that value still goes to
            // CalendarController.get and to the content.
            val appWidgetId = (id as? AppWidgetId)?.appWidgetId ?: -1
            val customization = CalendarController.get(context, appWidgetId)
            // The percentage is clamped to 60–150%, so sizePercent 200 gives 1.5 and 50 gives 0.6.
            val scale =
                (customization.sizePercent / 100f).coerceIn(
                    0.6f,
                    1.5f,
                )

            val now = calNow()
            // Base edge of 440 px, truncated by toInt: scale 0.6 gives 264 and 1.5 gives 660.
            val sizePx = (440 * scale).toInt()
            // Width and height are equal, so the bitmap is square. The first label reads "short
            // day, UPPERCASED SHORT MONTH day-of-month".
            val bitmap = CalendarBitmaps.glowCalendar(
                sizePx,
                sizePx,
                now.dayShort + ", " + now.monthShort.uppercase() + " " + now.dayOfMonth,
                now.time,
            )

            provideContent {
                CalDesign18Content(bitmap, appWidgetId)
            }
        } catch (e: CancellationException) {
            // The generic catch below would otherwise swallow coroutine cancellation.
            throw e
        } catch (e: Exception) {
            // Error placeholder when the calendar cannot be rendered
            provideContent {
                Box(
                    modifier =
                        GlanceModifier
                            .fillMaxSize()
                            .background(ColorProvider(Color.Black))
                    ,
                    contentAlignment = Alignment.Center,
                ) {
                    Text("❌", style = TextStyle(color = ColorProvider(Color.White)))
                }
            }
        }
    }
}
