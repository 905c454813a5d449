/*
 * Shows battery widget design 12 with Glance. It maps the GlanceId to the platform widget id and
 * loads one battery snapshot through the repository and use case. It then composes
 * Battery12Content with the accent color, background and size settings that BatteryController
 * returns for that id. The snapshot is fixed for the whole provideGlance call, and the settings
 * are fetched inside composition.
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
import com.quarora.app.presentation.widgets.system.battery.designs.ui.Battery12Content
import kotlin.coroutines.cancellation.CancellationException

class Battery12Widget : GlanceAppWidget() {
    /**
     * Exact mode recomposes the content for the precise size of each widget instance.
     */
    override val sizeMode = SizeMode.Exact
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            val widgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
            val repo = SystemRepositoryImpl(context); val uc = GetBatterySnapshotUseCase(repo); val snapshot = uc()
            provideContent {
                val cust = BatteryController.get(context, widgetId, 12)
                Battery12Content(snapshot, cust.accentColorArgb, cust.backgroundEnabled, cust.backgroundStyle, cust.sizePercent, widgetId)
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that it reaches the coroutine machinery instead of the
            // Exception branch.
            throw e
        } catch (e: Exception) {
            // Fallback content when the widget data cannot be loaded
            provideContent { com.quarora.app.presentation.widgets.system.battery.designs.Battery12Widget() }
        }
    }
}
