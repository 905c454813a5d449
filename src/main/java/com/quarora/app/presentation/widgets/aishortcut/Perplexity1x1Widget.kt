/*
 * Shows the Perplexity shortcut, with no emoji, in a responsive-size widget under the app theme.
 * If providing content throws anything but cancellation, the same layout is composed again with an
 * offline label, so only the text differs between the normal and fallback views.
 */
package com.quarora.app.presentation.widgets.aishortcut

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.GlanceTheme
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetSize
import kotlin.coroutines.cancellation.CancellationException

/**
 * Perplexity 1x1 Widget - AI shortcut with a responsive size.
 */
class Perplexity1x1Widget : BaseAiWidget() {
    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun renderContent(context: Context, id: androidx.glance.GlanceId) {
        try {
            provideContent { 
                GlanceTheme {
                    AiAppWidgetContent(
                        emoji = null,
                        colors = COLORS_PERPLEXITY,
                        label = "Perplexity"
                    )
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown first because it is itself an Exception and would otherwise
            // fall into the offline fallback below.
            throw e
        } catch (e: Exception) {
            // Fallback content if the first render fails
            provideContent {
                GlanceTheme {
                    AiAppWidgetContent(
                        emoji = null,
                        colors = COLORS_PERPLEXITY,
                        label = "Perplexity (Offline Mode)"
                    )
                }
            }
        }
    }
}
