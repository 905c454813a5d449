/*
 * Draws the textual clock. On each content request it reads the current time once and turns the
 * 24-hour hour into a 1-12 value. It passes that value, the minute and this widget's stored
 * accent, background and size settings to TextualClockContent. Tapping anywhere on the widget runs
 * EditLiteraryClockCallback with the platform widget id, so the tap edits this instance.
 */
package com.quarora.app.presentation.widgets.literary

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.provideContent
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize
import com.quarora.app.presentation.widgets.literary.ui.TextualClockContent
import java.util.Calendar

/**
 * Hour and minute in words with the date below; a tap opens editing for this widget id.
 */
class TextualClockWidget : GlanceAppWidget() {

    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The time is read outside provideContent, so the composition keeps showing this minute;
        // showing a new minute takes a fresh update call.
        val calendar = Calendar.getInstance()
        // Hours 0 and 12 both become 12, and other hours become hour mod 12: 0 gives 12, 13 gives
        // 1, 23 gives 11.
        val hour12 = (calendar.get(Calendar.HOUR_OF_DAY) % 12).let { if (it == 0) 12 else it }
        val minute = calendar.get(Calendar.MINUTE)
        val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)

        provideContent {
            val config = LiteraryClockController.get(context, appWidgetId)
            Box(
                modifier = GlanceModifier
                    .fillMaxSize()
                    .clickable(
                        actionRunCallback<EditLiteraryClockCallback>(
                            actionParametersOf(LiteraryClockAppWidgetIdKey to appWidgetId)
                        )
                    )
            ) {
                TextualClockContent(
                    cal = calendar,
                    hour12 = hour12,
                    minute = minute,
                    accentColor = Color(config.accentColorArgb),
                    backgroundEnabled = config.backgroundEnabled,
                    backgroundStyle = config.backgroundStyle,
                    sizePercent = config.sizePercent
                )
            }
        }
    }
}
