/*
 * Builds the widget's content in one pass: the use case loads a storage snapshot, its used
 * fraction is drawn into a 400×16 progress-bar bitmap, and both go to StorageContent. Any
 * exception along the way switches the content to the shared error placeholder, except
 * cancellation, which propagates.
 */
package com.quarora.app.presentation.widgets.system.storage

import android.content.Context
import android.graphics.Color
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.data.system.ProgressBarBitmapRenderer
import com.quarora.app.data.system.SystemRepositoryImpl
import com.quarora.app.domain.usecase.GetStorageSnapshotUseCase
import com.quarora.app.presentation.widgets.system.storage.ui.StorageContent
import kotlin.coroutines.cancellation.CancellationException

class StorageWidget : GlanceAppWidget() {

    // Force pure Responsive mode.
    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Any failure while loading the snapshot or rendering falls back to the error placeholder.
        try {
        val snapshot = GetStorageSnapshotUseCase(SystemRepositoryImpl(context)).invoke()

        val bitmap = ProgressBarBitmapRenderer.render(400, 16, snapshot.usedFraction, Color.parseColor("#5EEAD4"), Color.parseColor("#252538"))
        provideContent {
            StorageContent(
                s = snapshot,
                bar = bitmap
            )
        }

        } catch (e: CancellationException) {
            // Rethrown before the generic branch below so that a cancelled session ends, rather
            // than being caught and shown as the error placeholder.
            throw e
        } catch (e: Exception) {
            provideContent(errorPlaceholderContent)
        }
    }
}
