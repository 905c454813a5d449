/*
 * Builds the RAM widget each time Glance asks for content. It reads a RAM snapshot through the use
 * case, draws a progress bar bitmap from the used fraction, and passes both to RamContent. Any
 * failure other than cancellation shows an error placeholder instead.
 */
package com.quarora.app.presentation.widgets.system.ram

import android.content.Context
import android.graphics.Color
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetErrorPlaceholder
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.data.system.ProgressBarBitmapRenderer
import com.quarora.app.data.system.SystemRepositoryImpl
import com.quarora.app.domain.usecase.GetRamSnapshotUseCase
import com.quarora.app.presentation.widgets.system.ram.ui.RamContent
import kotlin.coroutines.cancellation.CancellationException

// ─── Glance Widget ───────────────────────────────────────────────────────────

class RamWidget : GlanceAppWidget() {
    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            val repo = SystemRepositoryImpl(context)
            val snapshot = GetRamSnapshotUseCase(repo).invoke()
            // The bar is drawn at 400×16 pixels before provideContent, so the composable only
            // receives a finished bitmap.
            val bitmap = ProgressBarBitmapRenderer.render(400, 16, snapshot.usedFraction, Color.parseColor("#A78BFA"), Color.parseColor("#252538"))
            provideContent { RamContent(snapshot, bitmap) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            provideContent { WidgetErrorPlaceholder() }
        }
    }
}
