/*
 * Renders the third battery widget design with Glance. It resolves the platform widget id and
 * reads one battery snapshot before composing. Inside the composition it loads that widget's
 * customization and hands both to Battery3Content. Any failure other than cancellation shows an
 * error placeholder instead.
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
import com.quarora.app.presentation.widgets.system.battery.designs.ui.Battery3Content
import kotlin.coroutines.cancellation.CancellationException

class Battery3Widget : GlanceAppWidget() {
    /**
     * Exact sizing composes the content for the actual size the host reports.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            // The integer id keys the per-widget customization and is also passed to the content.
            val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
            // The snapshot is captured once per provideGlance call, so recompositions reuse it. A
            // fresh reading needs a new update, such as the receiver's updateAll.
            val snapshot = GetBatterySnapshotUseCase(SystemRepositoryImpl(context)).invoke()
            provideContent {
                // This is read inside the content lambda, so the lookup repeats whenever the
                // content recomposes.
                val customization = BatteryController.get(context, appWidgetId, 3)
                Battery3Content(
                    s = snapshot,
                    accentColorArgb = customization.accentColorArgb,
                    backgroundEnabled = customization.backgroundEnabled,
                    backgroundStyle = customization.backgroundStyle,
                    sizePercent = customization.sizePercent,
                    appWidgetId = appWidgetId,
                )
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine actually stops, rather than being caught
            // below and shown as an error.
            throw e
        } catch (e: Exception) {
            provideContent { WidgetErrorPlaceholder() }
        }
    }
}
