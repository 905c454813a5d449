/*
 * Draws the DeepSeek 1x1 shortcut through ImageAiWidget with a blue tint, Fit scaling and a 6%
 * larger image. If that styled render throws, it renders again with only the config, while
 * cancellation passes through untouched.
 */
package com.quarora.app.presentation.widgets.aishortcut

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.glance.GlanceId
import androidx.glance.appwidget.provideContent
import androidx.glance.layout.ContentScale as GlanceContentScale
import com.quarora.app.core.ui.WidgetSize
import kotlin.coroutines.cancellation.CancellationException

/**
 * DeepSeek 1x1 Widget: Small icon button for DeepSeek.
 */
class DeepSeek1x1Widget : BaseAiWidget() {
    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun renderContent(context: Context, id: GlanceId) {
        try {
            provideContent {
                ImageAiWidget(
                    config = AiShortcutConfig.DEEPSEEK_1X1,
                    purpleColor = Color(0xFF00ACED), // Authentic DeepSeek Blue
                    resizeMode = GlanceContentScale.Fit,
                    imageScale = 1.06f // +6% Schärfeverlust (1.00 * 1.06)
                )
            }
        } catch (e: CancellationException) {
            // Rethrown so a cancelled coroutine stops instead of drawing the fallback.
            throw e
        } catch (e: Exception) {
            // Plain rendering if the styled variant fails
            provideContent {
                // Fallback passes only the config, leaving color, resize mode and scale to the
                // composable's defaults.
                ImageAiWidget(config = AiShortcutConfig.DEEPSEEK_1X1)
            }
        }
    }
}
