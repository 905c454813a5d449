/*
 * Renders the design-17 battery widget with Glance. It takes one battery snapshot per session and
 * that widget's stored settings, then draws Battery17Content. If loading throws anything except
 * cancellation, it falls back to a blank Box.
 */
package com.quarora.app.presentation.widgets.system.battery.designs

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import androidx.glance.layout.Box
import com.quarora.app.data.system.SystemRepositoryImpl
import com.quarora.app.domain.model.BatterySnapshot
import com.quarora.app.domain.repository.SystemRepository
import com.quarora.app.domain.usecase.GetBatterySnapshotUseCase
import com.quarora.app.presentation.widgets.system.battery.BatteryController
import com.quarora.app.presentation.widgets.system.battery.designs.ui.Battery17Content
import kotlin.coroutines.cancellation.CancellationException

class Battery17Widget : GlanceAppWidget() {

    /**
     * Exact sizing lets Battery17Content lay out against the actual dimensions of each host size.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            // The numeric id keys the per-widget settings lookup and is also passed to the
            // content.
            val widgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
            val repository: SystemRepository = SystemRepositoryImpl(context)
            val snapshot: BatterySnapshot = GetBatterySnapshotUseCase(repository).invoke()
            provideContent {
                // The settings lookup sits inside the composition, so it runs again whenever the
                // content recomposes.
                val custom = BatteryController.get(context, widgetId, 17)
                Battery17Content(
                    s = snapshot,
                    accentColorArgb = custom.accentColorArgb,
                    backgroundEnabled = custom.backgroundEnabled,
                    backgroundStyle = custom.backgroundStyle,
                    sizePercent = custom.sizePercent,
                    appWidgetId = widgetId
                )
            }
        } catch (e: CancellationException) {
            // The rethrow lets the session end normally when provideContent is cancelled, instead
            // of being caught as a load failure below.
            throw e
        } catch (e: Exception) {
            // Fallback content when loading the widget data fails
            provideContent { Box {} }
        }
    }
}
