/*
 * Renders the performance glass widget: it resolves the widget's id and customization, reads one
 * system health snapshot, and turns it into five percentage values. Each value gets its own
 * sparkline, and everything is handed to the shared monitor layout. The design number passed to
 * SystemController is the enum ordinal plus one. Any failure other than cancellation switches the
 * widget to the fallback layout.
 */
package com.quarora.app.presentation.widgets.system.designs

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.quarora.app.data.system.SystemRepositoryImpl
import com.quarora.app.domain.usecase.GetSystemHealthUseCase
import com.quarora.app.presentation.widgets.system.designs.ui.PerformanceMonitorContent
import kotlin.coroutines.cancellation.CancellationException

class PerformanceGlassWidget : GlanceAppWidget() {
    override val sizeMode: SizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // If the Glance id cannot be mapped, INVALID_APPWIDGET_ID is used, so the customization
        // lookup still runs under that key.
        val appWidgetId =
            try {
                GlanceAppWidgetManager(context).getAppWidgetId(id)
            } catch (e: Exception) {
                AppWidgetManager.INVALID_APPWIDGET_ID
            }
        try {
            val config = SystemController.get(context, appWidgetId, SystemGlassDesign.PERFORMANCE.ordinal + 1)
            val snapshot = GetSystemHealthUseCase(SystemRepositoryImpl(context)).invoke()

            // average() of an empty core list is NaN, in which case the total CPU percentage
            // stands in.
            val cpuAvg = snapshot.cpu.coreUsages.average().takeIf { !it.isNaN() } ?: snapshot.cpu.totalUsagePct.toDouble()
            // For example, a total of 60 and a RAM fraction of 0.5 give (60 + 10) / 3 = 23,
            // clamped to 0..100.
            val overall = ((snapshot.cpu.totalUsagePct + (snapshot.ram.usedFraction * 20f)) / 3f).toInt().coerceIn(0, 100)

            val values =
                listOf(
                    snapshot.cpu.totalUsagePct.toInt(),
                    (snapshot.ram.usedFraction * 100f).toInt(),
                    (snapshot.storage.usedFraction * 100f).toInt(),
                    cpuAvg.toInt(),
                    overall,
                )

            val sparklines =
                values.mapIndexed { index, value ->
                    SystemGlassRenderer.sparkline(180, 42, value, index)
                }

            provideContent {
                PerformanceMonitorContent(
                    values = values,
                    graphs = sparklines,
                    accentColorArgb = config.accentColorArgb,
                    backgroundEnabled = config.backgroundEnabled,
                    backgroundStyle = config.backgroundStyle,
                    sizePercent = config.sizePercent,
                    appWidgetId = appWidgetId,
                )
            }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being shown as the fallback
            // layout.
            throw e
        } catch (e: Exception) {
            // Any failure while loading the data shows the fallback layout
            provideContent { SystemGlassFallback() }
        }
    }
}
