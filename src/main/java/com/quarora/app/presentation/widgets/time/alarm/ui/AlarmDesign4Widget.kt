/*
 * Builds an alarm widget with Glance: the alarm snapshot is loaded once per update, the per-widget
 * customization is read inside the content, and any non-cancellation failure swaps in a single
 * warning card. The customization's accent is also passed to AlarmDesign4Content separately, as a
 * Compose Color.
 */
package com.quarora.app.presentation.widgets.time.alarm.ui

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.glance.GlanceId
import androidx.glance.GlanceTheme
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.data.time.ClockRepositoryImpl
import com.quarora.app.domain.usecase.GetAlarmSnapshotUseCase
import com.quarora.app.presentation.widgets.time.alarm.AlarmClockController
import kotlin.coroutines.cancellation.CancellationException

class AlarmDesign4Widget : GlanceAppWidget() {

    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            val snapshot = GetAlarmSnapshotUseCase(ClockRepositoryImpl(context)).invoke()
            val glanceAppWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
            provideContent {
                val customization = AlarmClockController.get(context, glanceAppWidgetId)
                // accentColorArgb is a packed ARGB Int, and Color(Int) unpacks it, so the content
                // gets the chosen accent alongside the full customization.
                GlanceTheme { AlarmDesign4Content(snapshot, Color(customization.accentColorArgb), customization) }
            }
        } catch (e: CancellationException) {
            // Cancellation must propagate, or a cancelled update would redraw as the error card.
            throw e
        } catch (e: Exception) {
            provideContent {
                GlassGlanceCard(accentColor = AlarmWidgetPalette.AccentAmber) {
                    GlassStatusRow(message = "GlassSquare unavailable right now.", accentColor = AlarmWidgetPalette.AccentAmber)
                }
            }
        }
    }
}
