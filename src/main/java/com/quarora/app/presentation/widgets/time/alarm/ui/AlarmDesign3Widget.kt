/*
 * Builds an alarm widget with Glance: the alarm snapshot is loaded once per update, the widget's
 * own customization is read inside the content, and both feed AlarmDesign3Content, while any other
 * failure shows a warning card.
 */
package com.quarora.app.presentation.widgets.time.alarm.ui

import android.content.Context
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

class AlarmDesign3Widget : GlanceAppWidget() {

    override val sizeMode = WidgetSize.MEDIUM_SHORT_RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            // The snapshot is loaded before provideContent, so a failure here lands in the catch
            // below and shows the fallback card.
            val snapshot = GetAlarmSnapshotUseCase(ClockRepositoryImpl(context)).invoke()
            val glanceAppWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
            provideContent {
                // The lookup is keyed by the numeric app widget id, so each placed instance of the
                // widget keeps its own customization.
                val customization = AlarmClockController.get(context, glanceAppWidgetId)
                GlanceTheme { AlarmDesign3Content(snapshot, customization) }
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the update coroutine is not turned into the error card.
            throw e
        } catch (e: Exception) {
            provideContent {
                GlassGlanceCard(accentColor = AlarmWidgetPalette.AccentHot) {
                    GlassStatusRow(message = "Alarm unavailable in GlassHorizontal", icon = "⚠", accentColor = AlarmWidgetPalette.AccentHot)
                }
            }
        }
    }
}
