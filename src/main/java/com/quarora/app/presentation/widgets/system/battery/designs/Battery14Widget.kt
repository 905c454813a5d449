/*
 * Draws the Battery14 design. It maps the Glance id to the numeric widget id and takes a battery
 * snapshot through the use case. Inside provideContent it reads that widget's design-14
 * customization and hands both to Battery14Content. An exception thrown in the try block shows an
 * error placeholder instead, but cancellation is passed on.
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
import com.quarora.app.presentation.widgets.system.battery.designs.ui.Battery14Content
import kotlin.coroutines.cancellation.CancellationException

class Battery14Widget : GlanceAppWidget() {

    /**
     * Exact mode composes the content for each placed widget's real size.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            val manager = GlanceAppWidgetManager(context)
            // This integer id keys the per-widget customization in BatteryController and is also
            // passed on to the content.
            val appWidgetId = manager.getAppWidgetId(id)

            val repository = SystemRepositoryImpl(context)
            // The snapshot is read once per provideGlance call, outside composition, so its values
            // stay fixed until the next update request, such as the receiver's updateAll.
            val snapshot = GetBatterySnapshotUseCase(repository)()

            provideContent {

                // Read inside the content lambda, so each composition fetches the current
                // customization instead of reusing one captured value.
                val customization =
                    BatteryController.get(
                        context = context,
                        appWidgetId = appWidgetId,
                        designNum = 14
                    )

                Battery14Content(
                    snapshot = snapshot,
                    accentColorArgb = customization.accentColorArgb,
                    backgroundEnabled = customization.backgroundEnabled,
                    backgroundStyle = customization.backgroundStyle,
                    sizePercent = customization.sizePercent,
                    appWidgetId = appWidgetId
                )
            }

        } catch (e: CancellationException) {
            // CancellationException is itself an Exception, so without this rethrow the catch
            // below would swallow cancellation and show the placeholder.
            throw e
        } catch (e: Exception) {

            provideContent {
                WidgetErrorPlaceholder()
            }
        }
    }
}
