/*
 * Renders the plain battery widget on each update. It reads a battery snapshot through
 * GetBatterySnapshotUseCase, draws a battery bitmap from the level and the accent colour, and
 * passes both to BatteryContent. Any failure other than cancellation replaces the content with
 * WidgetErrorPlaceholder.
 */
package com.quarora.app.presentation.widgets.system.battery

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetErrorPlaceholder
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.data.system.SystemRepositoryImpl
import com.quarora.app.domain.usecase.GetBatterySnapshotUseCase
import com.quarora.app.presentation.widgets.system.battery.designs.BatteryBitmaps
import com.quarora.app.presentation.widgets.system.battery.ui.BatteryContent
import kotlin.coroutines.cancellation.CancellationException

/** The plain battery widget: level, charging source, temperature and time left (BatteryContent). */
class BatteryWidget : GlanceAppWidget() {
    /**
     * Uses the shared responsive size set, so Glance composes the content once for each of those
     * sizes.
     */
    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            val snapshot = GetBatterySnapshotUseCase(SystemRepositoryImpl(context)).invoke()
            // The bitmap is drawn before provideContent, so a failure here also ends in the
            // placeholder.
            val icon = BatteryBitmaps.classicBattery(150, 280, snapshot.level, WidgetThemeHelper.getAccentArgb(context))
            provideContent { BatteryContent(snapshot, icon) }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that a cancelled update stops, rather than being caught
            // below and shown as an error.
            throw e
        } catch (e: Exception) {
            provideContent { WidgetErrorPlaceholder() }
        }
    }
}
