/*
 * Renders the Grok 1x1 shortcut image in the purple taken from AiShortcutConfig, enlarged by a
 * factor of 1.1205. If that throws, it retries with only the config.
 */
package com.quarora.app.presentation.widgets.aishortcut

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetSize
import kotlin.coroutines.cancellation.CancellationException

/**
 * Grok 1x1 Widget: Small icon button for Grok.
 */
class Grok1x1Widget : BaseAiWidget() {
    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun renderContent(context: Context, id: GlanceId) {
        try {
            provideContent {
                // A factor of 1.1205 draws a 100-unit image at about 112 units.
                ImageAiWidget(
                    config = AiShortcutConfig.GROK_1X1,
                    purpleColor = AiShortcutConfig.GROK_PURPLE,
                    imageScale = 1.1205f // Beibehalten
                )
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Plain rendering if the styled variant fails
            provideContent {
                // Unstyled retry; cancellation never reaches this branch because it is rethrown
                // first.
                ImageAiWidget(config = AiShortcutConfig.GROK_1X1)
            }
        }
    }
}
