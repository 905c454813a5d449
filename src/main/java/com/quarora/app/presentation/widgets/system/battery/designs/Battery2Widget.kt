/*
 * Shows battery design 2 as a Glance app widget, following the same fetch-then-compose flow as
 * design 19. It also draws an arc badge bitmap from the battery level and accent colour and passes
 * it to Battery2Content; failures other than cancellation show WidgetErrorPlaceholder.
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
import com.quarora.app.presentation.widgets.system.battery.designs.ui.Battery2Content
import kotlin.coroutines.cancellation.CancellationException

class Battery2Widget : GlanceAppWidget() {
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
            val repo = SystemRepositoryImpl(context)
            val snapshot = GetBatterySnapshotUseCase(repo).invoke()
            provideContent {
                val c = BatteryController.get(context, appWidgetId, 2)
                // Keyed only on level and accent colour, so the bitmap is redrawn when either
                // changes, for example level 80 to 75, while changes to background or sizePercent
                // reuse the cached bitmap.
                val arcBitmap = remember(snapshot.level, c.accentColorArgb) {
                    // The badge is always drawn at size 120 whatever sizePercent is, since
                    // sizePercent goes only to Battery2Content.
                    BatteryBitmaps.arcBadge(
                        size = 120,
                        level = snapshot.level,
                        accentColor = c.accentColorArgb
                    )
                }
                Battery2Content(
                    snapshot = snapshot,
                    badge = arcBitmap,
                    backgroundEnabled = c.backgroundEnabled,
                    backgroundStyle = c.backgroundStyle,
                    sizePercent = c.sizePercent,
                    appWidgetId = appWidgetId
                )
            }
        } catch (e: CancellationException) {
            // Rethrown so the session can stop instead of falling into the placeholder branch.
            throw e
        } catch (_: Exception) {
            provideContent { WidgetErrorPlaceholder() }
        }
    }
}
