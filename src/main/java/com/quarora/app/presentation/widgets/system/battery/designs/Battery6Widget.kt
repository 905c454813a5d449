/*
 * Renders the sixth battery design. A battery snapshot is read once per Glance session, and
 * per-widget settings are read during composition. A progress-pill bitmap built from the level and
 * accent colour is passed with them to Battery6Content. Any failure other than cancellation
 * replaces the widget with an error placeholder.
 */
package com.quarora.app.presentation.widgets.system.battery.designs

import android.content.Context
import com.quarora.app.core.ui.WidgetErrorPlaceholder
import androidx.compose.runtime.remember
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.quarora.app.data.system.SystemRepositoryImpl
import com.quarora.app.domain.usecase.GetBatterySnapshotUseCase
import com.quarora.app.presentation.widgets.system.battery.BatteryController
import com.quarora.app.presentation.widgets.system.battery.designs.ui.Battery6Content
import kotlin.coroutines.cancellation.CancellationException

class Battery6Widget : GlanceAppWidget() {
    /**
     * Exact mode composes for the widget's actual size rather than a fixed set of sizes.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
            val systemRepository = SystemRepositoryImpl(context)
            val getBatterySnapshotUseCase = GetBatterySnapshotUseCase(systemRepository)
            // The snapshot is taken before provideContent, so it stays fixed for this session. A
            // newer level needs another update, such as the receiver's alarm tick.
            val snapshot = getBatterySnapshotUseCase()
            provideContent {
                val settings = BatteryController.get(context, appWidgetId, 6)
                // Keyed on level and accent, so the 280 by 32 bitmap is rebuilt only when either
                // changes, not on every recomposition.
                val arcBitmap = remember(snapshot.level, settings.accentColorArgb) {
                    BatteryBitmaps.progressPill(
                        280, 32, 
                        snapshot.level, settings.accentColorArgb
                    )
                }
                Battery6Content(
                    snapshot, arcBitmap, settings.backgroundEnabled, 
                    settings.backgroundStyle, settings.sizePercent, appWidgetId
                )
            }
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation still stops the session instead of drawing
            // the placeholder.
            throw e
        } catch (e: Exception) {
            provideContent { WidgetErrorPlaceholder() }
        }
    }
}
