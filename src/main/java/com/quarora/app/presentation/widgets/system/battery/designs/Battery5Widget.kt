/*
 * Renders the Glance home-screen widget for battery design 5, following the same flow as design 4.
 * It resolves the integer widget id and reads one battery snapshot through
 * GetBatterySnapshotUseCase over SystemRepositoryImpl. It then composes Battery5Content from that
 * snapshot plus the settings BatteryController returns for this id and design 5. On a failure
 * other than cancellation it shows only a single white text line, without the padded dark card
 * design 4 uses.
 */
package com.quarora.app.presentation.widgets.system.battery.designs

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import androidx.glance.text.Text
import androidx.glance.unit.ColorProvider
import com.quarora.app.data.system.SystemRepositoryImpl
import com.quarora.app.domain.usecase.GetBatterySnapshotUseCase
import com.quarora.app.presentation.widgets.system.battery.BatteryController
import com.quarora.app.presentation.widgets.system.battery.designs.ui.Battery5Content
import kotlin.coroutines.cancellation.CancellationException

class Battery5Widget : GlanceAppWidget() {

    /**
     * Exact mode recomposes for each reported size, so Battery5Content lays out against the actual
     * widget dimensions.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            val manager = GlanceAppWidgetManager(context)
            val appWidgetId = manager.getAppWidgetId(id)
            val repo = SystemRepositoryImpl(context)
            val snapshot = GetBatterySnapshotUseCase(repo)()

            provideContent {
                // Looked up inside the composition with design number 5, so these settings stay
                // separate from design 4 for the same widget id.
                val settings = BatteryController.get(context, appWidgetId, 5)
                Battery5Content(
                    snapshot = snapshot,
                    accentColorArgb = settings.accentColorArgb,
                    backgroundEnabled = settings.backgroundEnabled,
                    backgroundStyle = settings.backgroundStyle,
                    sizePercent = settings.sizePercent,
                    appWidgetId = appWidgetId
                )
            }
        } catch (e: CancellationException) {
            // Cancellation must escape; the generic catch below would otherwise turn a stopped
            // session into the fallback text.
            throw e
        } catch (e: Exception) {
            provideContent {
                // No background or alignment is set here, so the text sits on whatever the host
                // draws behind the widget.
                Text(text = "Velintor Battery Pro", style = androidx.glance.text.TextStyle(color = ColorProvider(Color.White)))
            }
        }
    }
}
