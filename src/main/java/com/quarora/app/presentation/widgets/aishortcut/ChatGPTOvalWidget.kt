package com.quarora.app.presentation.widgets.aishortcut

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.glance.GlanceId
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import kotlin.coroutines.cancellation.CancellationException

/**
 * ChatGPT Oval Widget: Rectangular oval button for ChatGPT.
 */
class ChatGPTOvalWidget : BaseAiWidget() {
    /**
     * SizeMode.Exact makes Glance compose once for each exact size the launcher reports, so the
     * oval can follow the real cell shape.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun renderContent(context: Context, id: GlanceId) {
        // If the styled content throws, the catch calls provideContent again with only the config,
        // so the widget still shows something.
        try {
            provideContent {
                ImageOvalAiWidget(
                    AiShortcutConfig.CHATGPT_OVAL,
                    tint = Color(0xFFE0E0E0), // Flat Silver (ChatGPT Theme)
                    imageScale = 0.80f // Exakte Mitte für Balance
                )
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Plain rendering if the styled variant fails
            provideContent {
                // Relies on the defaults of ImageOvalAiWidget for tint and scale.
                ImageOvalAiWidget(AiShortcutConfig.CHATGPT_OVAL)
            }
        }
    }
}
