/*
 * Shows battery design 19 as a Glance app widget. It resolves the platform widget ID, reads one
 * battery snapshot through the use case, then composes Battery19Content from that snapshot and the
 * per-widget settings from BatteryController; any failure other than cancellation shows
 * WidgetErrorPlaceholder instead.
 */
package com.quarora.app.presentation.widgets.system.battery.designs

import android.content.Context
import com.quarora.app.core.ui.WidgetErrorPlaceholder
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.quarora.app.data.system.SystemRepositoryImpl
import com.quarora.app.domain.usecase.GetBatterySnapshotUseCase
import com.quarora.app.presentation.widgets.system.battery.BatteryController
import com.quarora.app.presentation.widgets.system.battery.designs.ui.Battery19Content
import kotlin.coroutines.cancellation.CancellationException

class Battery19Widget : GlanceAppWidget() {
    /**
     * Exact mode composes the content for each size the host reports, so the layout can use the
     * real dimensions.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
            val repo = SystemRepositoryImpl(context)
            // The snapshot is read once per provideGlance run, before composition, so the content
            // shows the values from that moment.
            val snapshot = GetBatterySnapshotUseCase(repo).invoke()
            provideContent {
                val c = BatteryController.get(context, appWidgetId, 19)
                Battery19Content(
                    snapshot,
                    c.accentColorArgb,
                    c.backgroundEnabled,
                    c.backgroundStyle,
                    c.sizePercent,
                    appWidgetId
                )
            }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation still propagates instead of turning into the
            // error placeholder.
            throw e
        } catch (_: Exception) {
            provideContent { WidgetErrorPlaceholder() }
        }
    }
}
