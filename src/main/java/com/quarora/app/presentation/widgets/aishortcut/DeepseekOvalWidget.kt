/*
 * Renders the DeepSeek oval shortcut with the same blue tint and 6% enlarged image as the 1x1
 * variant. If the styled render throws, it falls back to a config-only render.
 */
package com.quarora.app.presentation.widgets.aishortcut

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.glance.GlanceId
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import kotlin.coroutines.cancellation.CancellationException

/**
 * DeepSeek Oval Widget.
 */
class DeepseekOvalWidget : BaseAiWidget() {
    /**
     * Exact mode asks Glance to compose for the exact size the launcher reports.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun renderContent(context: Context, id: GlanceId) {
        try {
            provideContent {
                ImageOvalAiWidget(
                    AiShortcutConfig.DEEPSEEK_OVAL,
                    tint = Color(0xFF00ACED), // Authentic DeepSeek Blue
                    imageScale = 1.06f // +6% Schärfeverlust (1.00 * 1.06)
                )
            }
        } catch (e: CancellationException) {
            // Cancellation must escape so the generic catch below cannot swallow it.
            throw e
        } catch (e: Exception) {
            // Plain rendering if the styled variant fails
            provideContent {
                ImageOvalAiWidget(AiShortcutConfig.DEEPSEEK_OVAL)
            }
        }
    }
}
