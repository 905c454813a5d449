/*
 * Shows a battery snapshot as a Glance app widget in design 16. provideGlance resolves the
 * platform widget id, reads one snapshot through the repository and use case, and passes it with
 * the per-widget settings from BatteryController to the composable. Any failure other than
 * cancellation leaves an empty Box.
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
import com.quarora.app.presentation.widgets.system.battery.designs.ui.Battery16Content
import kotlin.coroutines.cancellation.CancellationException

class Battery16Widget : GlanceAppWidget() {

    /**
     * Exact mode composes the content for each size the host reports, so the layout gets the real
     * dimensions.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            val widgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
            val repository: SystemRepository = SystemRepositoryImpl(context)
            val snapshot: BatterySnapshot = GetBatterySnapshotUseCase(repository).invoke()
            provideContent {
                // This is read inside the composition, so the settings are fetched on every
                // recomposition. The snapshot stays the one taken when the session started.
                val custom = BatteryController.get(context, widgetId, 16)
                Battery16Content(
                    s = snapshot,
                    accentColorArgb = custom.accentColorArgb,
                    backgroundEnabled = custom.backgroundEnabled,
                    backgroundStyle = custom.backgroundStyle,
                    sizePercent = custom.sizePercent,
                    appWidgetId = widgetId
                )
            }
        } catch (e: CancellationException) {
            // provideContent suspends until the session is cancelled. CancellationException is
            // itself an Exception, so it is rethrown here before the generic catch can turn
            // cancellation into the fallback.
            throw e
        } catch (e: Exception) {
            // Fallback content when loading the widget data fails
            provideContent { Box {} }
        }
    }
}
