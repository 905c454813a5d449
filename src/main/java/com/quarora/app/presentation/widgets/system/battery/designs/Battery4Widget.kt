/*
 * Renders the Glance home-screen widget for battery design 4. provideGlance resolves the platform
 * integer id for this widget, reads one battery snapshot through GetBatterySnapshotUseCase backed
 * by SystemRepositoryImpl, then composes Battery4Content from that snapshot and the settings
 * BatteryController returns for this id and design 4. The snapshot is read once per provideGlance
 * call, outside the composition, so the shown values change only when the widget is updated again.
 * Any failure other than cancellation is caught, and a static dark rounded card with an icon and a
 * title is shown instead.
 */
package com.quarora.app.presentation.widgets.system.battery.designs

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.background
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.provideContent
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.text.Text
import androidx.glance.unit.ColorProvider
import com.quarora.app.data.system.SystemRepositoryImpl
import com.quarora.app.domain.usecase.GetBatterySnapshotUseCase
import com.quarora.app.presentation.widgets.system.battery.BatteryController
import com.quarora.app.presentation.widgets.system.battery.designs.ui.Battery4Content
import kotlin.coroutines.cancellation.CancellationException

class Battery4Widget : GlanceAppWidget() {

    /**
     * Exact mode has Glance compose for each size the host reports, so the content lays out
     * against the real widget dimensions rather than a fixed bucket.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            val manager = GlanceAppWidgetManager(context)
            // The settings lookup and Battery4Content both receive this integer id, so each placed
            // copy of design 4 is handled on its own.
            val appWidgetId = manager.getAppWidgetId(id)
            val repo = SystemRepositoryImpl(context)
            val snapshot = GetBatterySnapshotUseCase(repo)()

            provideContent {
                // Settings are read inside the composition block, unlike the snapshot; the 4
                // identifies this design when looking them up.
                val settings = BatteryController.get(context, appWidgetId, 4)

                Battery4Content(
                    snapshot = snapshot,
                    accentColorArgb = settings.accentColorArgb,
                    backgroundEnabled = settings.backgroundEnabled,
                    backgroundStyle = settings.backgroundStyle,
                    sizePercent = settings.sizePercent,
                    appWidgetId = appWidgetId
                )
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancellation of the Glance session propagates; without this the
            // generic catch below would swallow it and try to draw the fallback.
            throw e
        } catch (e: Exception) {
            // The fallback needs no repository or settings, so it can still render when those
            // calls are what failed.
            provideContent {
                Box(
                    modifier = GlanceModifier
                        .fillMaxSize()
                        .padding(8.dp)
                        .background(Color(0xFF0F172A))
                        .cornerRadius(28.dp),
                    contentAlignment = androidx.glance.layout.Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.Horizontal.CenterHorizontally) {
                        Text(
                            text = "🔋",
                            style = androidx.glance.text.TextStyle(color = ColorProvider(Color.White), fontSize = 28.sp)
                        )
                        Text(
                            text = "VELINTOR BATTERY",
                            style = androidx.glance.text.TextStyle(
                                color = ColorProvider(Color.White),
                                fontSize = 10.sp,
                                fontWeight = androidx.glance.text.FontWeight.Bold
                            )
                        )
                    }
                }
            }
        }
    }
}
