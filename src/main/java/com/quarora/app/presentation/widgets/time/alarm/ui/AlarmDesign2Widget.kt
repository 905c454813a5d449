/*
 * Renders the second alarm widget design with Glance. Each provideGlance call loads one alarm
 * snapshot through the use case backed by the clock repository and resolves the platform widget
 * id. It then composes AlarmDesign2Content with that widget's customization and accent color. Any
 * failure other than cancellation yields empty content.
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

class AlarmDesign2Widget : GlanceAppWidget() {
    /**
     * Uses the shared responsive size mode from WidgetSize rather than exact sizing.
     */
    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            val useCase = GetAlarmSnapshotUseCase(ClockRepositoryImpl(context))
            // Loaded once before composition, so the content shows this fixed snapshot.
            val snapshot = useCase()
            val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)

            provideContent {
                // Looked up inside the composition, keyed by the numeric widget id resolved above.
                val customization = AlarmClockController.get(context, appWidgetId)
                GlanceTheme {
                    AlarmDesign2Content(
                        snapshot = snapshot,
                        accentColor = androidx.compose.ui.graphics.Color(customization.accentColorArgb),
                        customization = customization
                    )
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation is not caught by the generic fallback below.
            throw e
        } catch (e: Exception) {
            // Fallback content when the alarm data can't be loaded
            provideContent {}
        }
    }
}
