/*
 * Glance widget rendering the shared 1x1 content with its own drawable and two fixed strings;
 * failures other than cancellation render a fixed error message instead.
 */
package com.quarora.app.presentation.widgets.aishortcut

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.provideContent
import com.quarora.app.R
import com.quarora.app.core.ui.WidgetSize
import kotlin.coroutines.cancellation.CancellationException

class ChatGPT1x1Widget : BaseAiWidget() {
    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun renderContent(context: Context, id: GlanceId) {
        try {
            provideContent {
                Ai1x1WidgetContent(R.drawable.ic_ai_chatgpt, "ChatGPT", "ai_chatgpt")
            }
        } catch (e: CancellationException) {
            // Letting cancellation through keeps the catch below from opening a fallback session.
            throw e
        } catch (e: Exception) {
            provideContent {
                AiWidgetErrorFallback(message = "Render Failed (ChatGPT)")
            }
        }
    }
}
