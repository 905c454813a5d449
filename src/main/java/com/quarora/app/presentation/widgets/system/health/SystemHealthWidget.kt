package com.quarora.app.presentation.widgets.system.health

import android.content.Context
import android.graphics.Color
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.data.system.ProgressBarBitmapRenderer
import com.quarora.app.data.system.SystemRepositoryImpl
import com.quarora.app.domain.usecase.GetSystemHealthUseCase
import com.quarora.app.presentation.widgets.system.health.ui.SystemHealthContent
import kotlin.coroutines.cancellation.CancellationException

/**
 * Device health gauges: battery, RAM, CPU, Storage.
 *
 * Bitmap progress bars are rendered by [ProgressBarBitmapRenderer] and passed as precomputed
 * bitmap parameters to the composable.
 *
 * Colors: battery=#5EEAD4, ram=#A78BFA, cpu=#FBBF24, storage=#5EEAD4.
 * Track color #252538.
 */
open class SystemHealthWidget : GlanceAppWidget() {

    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            // Any failure while reading the snapshot or rendering bars falls through to the error
            // placeholder instead of leaving the widget blank.
            val snapshot = GetSystemHealthUseCase(SystemRepositoryImpl(context)).invoke()
            // Battery and storage share the teal fill; every bar uses the same track color.
            val cTeal = Color.parseColor("#5EEAD4")
            val cViolet = Color.parseColor("#A78BFA")
            val cAmber = Color.parseColor("#FBBF24")
            val cTrack = Color.parseColor("#252538")
            // Bitmaps are computed before provideContent and captured by the content lambda.
            val bDef = ProgressBarBitmapRenderer.render(300, 10, snapshot.battery.level / 100f, cTeal, cTrack)
            // All four bars are 300 by 10 pixels so they line up in the layout.
            val rDef = ProgressBarBitmapRenderer.render(300, 10, snapshot.ram.usedFraction, cViolet, cTrack)
            val cDef = ProgressBarBitmapRenderer.render(300, 10, snapshot.cpu.totalUsagePct / 100f, cAmber, cTrack)
            val sDef = ProgressBarBitmapRenderer.render(300, 10, snapshot.storage.usedFraction, cTeal, cTrack)
            provideContent {
                SystemHealthContent(
                    snapshot,
                    bDef,
                    rDef,
                    cDef,
                    sDef,
                )
            }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            // Coroutine cancellation is rethrown above, so only real failures end by showing the
            // placeholder.
            provideContent(content = ComposableSingletonsSystemHealthWidget.errorPlaceholder)
        }
    }
}
