/*
 * Builds the CPU widget: provideGlance reads one CpuSnapshot, paints per-core usage bars into a
 * bitmap with renderCoreBars, and passes both to CpuMonitorContent. Any failure other than
 * cancellation shows WidgetErrorPlaceholder instead.
 */
package com.quarora.app.presentation.widgets.system.cpu

import android.content.Context

import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent

import com.quarora.app.core.ui.WidgetErrorPlaceholder
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.data.system.SystemRepositoryImpl
import com.quarora.app.domain.model.CpuSnapshot
import com.quarora.app.domain.usecase.GetCpuSnapshotUseCase
import com.quarora.app.presentation.widgets.system.cpu.ui.CpuMonitorContent
import kotlin.coroutines.cancellation.CancellationException

class CpuMonitorWidget : GlanceAppWidget() {
    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    /**
     * Each core gets an equal slot of w / cores.size pixels (integer division) with 2px margins.
     * Its fill rises from the bottom in proportion to its usage out of 100.
     */
    private fun renderCoreBars(w: Int, h: Int, s: CpuSnapshot): android.graphics.Bitmap {
        val bitmap = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(bitmap)
        val paint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG)
        val cores = s.coreUsages.take(8)  // show up to 8 cores
        // With no cores, the bitmap stays blank, and returning here avoids dividing by zero below.
        if (cores.isEmpty()) return bitmap
        // With w = 400 and 8 cores the slot is 50, so bars are 46 wide and core 3 starts at x =
        // 152. A usage of 50 with h = 60 fills from y = 30 down.
        val barW = (w / cores.size) - 4f
        cores.forEachIndexed { i, usage ->
            val pct = usage.toFloat()
            val left = i * (w / cores.size) + 2f
            // Track
            paint.color = android.graphics.Color.parseColor("#252538")
            canvas.drawRoundRect(android.graphics.RectF(left, 0f, left + barW, h.toFloat()), 4f, 4f, paint)
            // Fill
            paint.color = android.graphics.Color.parseColor("#5EEAD4")
            val fillH = h * (pct / 100f)
            canvas.drawRoundRect(android.graphics.RectF(left, h - fillH, left + barW, h.toFloat()), 4f, 4f, paint)
        }
        return bitmap
    }

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            val snapshot = GetCpuSnapshotUseCase(SystemRepositoryImpl(context)).invoke()
            val barBmp = renderCoreBars(400, 60, snapshot)

            provideContent {
                CpuMonitorContent(snapshot, barBmp)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            provideContent {
                WidgetErrorPlaceholder()
            }
        }
    }
}
