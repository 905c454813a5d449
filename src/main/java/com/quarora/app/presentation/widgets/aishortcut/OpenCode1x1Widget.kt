package com.quarora.app.presentation.widgets.aishortcut

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.GlanceTheme
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetSize
import kotlin.coroutines.cancellation.CancellationException

/**
 * OpenCode 1x1 Widget - AI shortcut with a responsive size.
 */
class OpenCode1x1Widget : BaseAiWidget() {
    /**
     * The size mode comes from WidgetSize, so this widget follows the shared responsive size set
     * and not one exact cell size.
     */
    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun renderContent(context: Context, id: androidx.glance.GlanceId) {
        try {
            // Any exception thrown while this content is set up, other than cancellation, is caught
            // below and replaced with the offline label.
            provideContent { 
                GlanceTheme {
                    AiAppWidgetContent(
                        emoji = null,
                        colors = COLORS_OPENCODE,
                        label = "OpenCode"
                    )
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Fallback content if the first render fails
            provideContent {
                // The fallback differs from the main content only in its label text, so a later
                // change to colors or emoji must be made in both blocks.
                GlanceTheme {
                    AiAppWidgetContent(
                        emoji = null,
                        colors = COLORS_OPENCODE,
                        label = "OpenCode (Offline Mode)"
                    )
                }
            }
        }
    }
}
