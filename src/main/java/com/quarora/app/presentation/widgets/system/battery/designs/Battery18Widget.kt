/*
 * Draws the design-18 battery widget by reading one battery snapshot and passing it, with that
 * instance's settings, into Battery18Content. The snapshot is read once per provideGlance call,
 * before composition. The settings are looked up inside provideContent. A later refresh needs a
 * new provideGlance run, such as the one the receiver's updateAll triggers. Any failure other than
 * cancellation leaves the widget with empty content.
 */
package com.quarora.app.presentation.widgets.system.battery.designs

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.quarora.app.data.system.SystemRepositoryImpl
import com.quarora.app.domain.usecase.GetBatterySnapshotUseCase
import com.quarora.app.presentation.widgets.system.battery.BatteryController
import com.quarora.app.presentation.widgets.system.battery.designs.ui.Battery18Content
import kotlin.coroutines.cancellation.CancellationException

class Battery18Widget : GlanceAppWidget() {
    /**
     * Exact mode provides content at the precise size the host reports, so Battery18Content lays
     * itself out for that size.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            // The platform appWidgetId is the key for per-instance settings, and it is also passed
            // down to the content.
            val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
            val getSnapshot = GetBatterySnapshotUseCase(SystemRepositoryImpl(context))
            val snapshot = getSnapshot()

            provideContent {
                // Settings are fetched with design number 18, so each instance's accent,
                // background and size choices apply only to this design.
                val config = BatteryController.get(context, appWidgetId, 18)
                Battery18Content(
                    s = snapshot,
                    accentColorArgb = config.accentColorArgb,
                    backgroundEnabled = config.backgroundEnabled,
                    backgroundStyle = config.backgroundStyle,
                    sizePercent = config.sizePercent,
                    appWidgetId = appWidgetId
                )
            }
        } catch (e: CancellationException) {
            // Rethrowing keeps coroutine cancellation working. Otherwise the generic Exception
            // branch below would swallow it and render empty content.
            throw e
        } catch (e: Exception) {
            // Fallback content when the widget data can't be loaded
            provideContent { }
        }
    }
}
