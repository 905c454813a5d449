/*
 * Renders a home-screen clock widget with Glance. The hour, minute and second come from a
 * "time_tick" millisecond value in the widget's preference state, or from the current time when
 * that value is missing. They are shown with the accent colour and size percentage that
 * LiteraryClockController holds for the platform widget id. Tapping anywhere on the widget runs
 * EditLiteraryClockCallback with that id. Any failure other than cancellation shows empty content
 * instead.
 */
package com.quarora.app.presentation.widgets.literary

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.provideContent
import androidx.glance.currentState
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize
import com.quarora.app.presentation.widgets.literary.ui.GlassCapsuleClockContent
import java.util.Calendar
import kotlin.coroutines.cancellation.CancellationException

class GlassCapsuleClockWidget : GlanceAppWidget() {

    /**
     * Exact mode makes Glance compose once for the exact size the launcher reports, so the content
     * can lay itself out for that size.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            val widgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)

            provideContent {
                val prefs = currentState<Preferences>()
                // With no stored tick, the widget shows the time at the moment of composition.
                val savedTime = prefs[longPreferencesKey("time_tick")] ?: System.currentTimeMillis()
                val cal = Calendar.getInstance().apply { timeInMillis = savedTime }
                // Converts to a 12-hour clock: 13:05 gives 1, while both midnight and noon give 0
                // and become 12 on the next line.
                val hour   = cal.get(Calendar.HOUR_OF_DAY) % 12
                val displayHour = if (hour == 0) 12 else hour
                val minute = cal.get(Calendar.MINUTE)
                val second = cal.get(Calendar.SECOND)

                val ctrl   = LiteraryClockController.get(context, widgetId)
                val accent = Color(ctrl.accentColorArgb)

                Box(
                    modifier = GlanceModifier
                        .fillMaxSize()
                        .clickable(
                            actionRunCallback<EditLiteraryClockCallback>(
                                actionParametersOf(
                                    LiteraryClockAppWidgetIdKey to widgetId,
                                )
                            )
                        )
                ) {
                    GlassCapsuleClockContent(displayHour, minute, second, accent, ctrl.sizePercent)
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine can actually stop. Without this, the
            // generic catch below would swallow it.
            throw e
        } catch (e: Exception) {
            // Any other failure still supplies content, just an empty layout.
            provideContent {}
        }
    }
}
