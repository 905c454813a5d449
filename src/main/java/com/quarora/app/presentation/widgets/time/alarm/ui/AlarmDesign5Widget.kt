/*
 * Builds the Design 5 alarm widget. Each provideGlance call loads one alarm snapshot through the
 * use case over the clock repository and maps the Glance id to the platform widget id. It then
 * composes AlarmDesign5Content with that widget's saved customization. Any failure other than
 * cancellation swaps in the error layout.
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

/**
 * Alarm Design 5 widget; falls back to an error layout if loading fails.
 */
class AlarmDesign5Widget : GlanceAppWidget() {
    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            val useCase = GetAlarmSnapshotUseCase(ClockRepositoryImpl(context))
            // Loaded once, before composition, so the content lambda captures this snapshot value.
            val snapshot = useCase()

            val manager = GlanceAppWidgetManager(context)
            val appWidgetId = manager.getAppWidgetId(id)

            provideContent {
                val customization = AlarmClockController.get(context, appWidgetId)
                // Color(Int) reads the value as ARGB, so 0xFF00FF00 gives opaque green.
                val accentColor = Color(customization.accentColorArgb)
                
                GlanceTheme {
                    AlarmDesign5Content(snapshot, accentColor, customization)
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation propagates and is not turned into the error
            // layout.
            throw e
        } catch (e: Exception) {
            provideContent { AlarmDesignErrorContent() }
        }
    }
}
