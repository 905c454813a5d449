/*
 * Renders the Grok shortcut as an oval widget inside the app theme, recomposed for each exact size
 * the host reports. If setting up the content fails with anything other than cancellation, the
 * same oval is shown again with an offline label.
 */
package com.quarora.app.presentation.widgets.aishortcut

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.GlanceTheme
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import kotlin.coroutines.cancellation.CancellationException

/**
 * Grok Oval Widget - AI shortcut in an oval layout.
 */
class GrokOvalWidget : BaseAiWidget() {
    override val sizeMode = SizeMode.Exact

    override suspend fun renderContent(context: Context, id: androidx.glance.GlanceId) {
        try {
            provideContent { 
                GlanceTheme {
                    AiAppOvalWidgetContent(
                        colors = COLORS_GROK,
                        label = "Grok"
                    )
                }
            }
        } catch (e: CancellationException) {
            // This catch must come before the Exception catch. CancellationException is an
            // Exception, so without it a cancelled session would trigger the fallback.
            throw e
        } catch (e: Exception) {
            // Fallback content if the first render fails
            provideContent {
                GlanceTheme {
                    AiAppOvalWidgetContent(
                        colors = COLORS_GROK,
                        label = "Grok (Offline Mode)"
                    )
                }
            }
        }
    }
}
