/*
 * Glance widget showing the hub content at each exact size the host reports; if the first attempt
 * throws anything other than cancellation, it renders an error message instead.
 */
package com.quarora.app.presentation.widgets.aishortcut

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import kotlin.coroutines.cancellation.CancellationException

class AiMasterHubWidget : BaseAiWidget() {
    override val sizeMode = SizeMode.Exact

    override suspend fun renderContent(context: Context, id: GlanceId) {
        try {
            provideContent {
                AiMasterHubContent()
            }
        } catch (e: CancellationException) {
            // Rethrow so that cancelling the session ends the coroutine instead of triggering the
            // fallback render.
            throw e
        } catch (e: Exception) {
            provideContent {
                AiWidgetErrorFallback(message = "Hub Failed (2x2)")
            }
        }
    }
}
