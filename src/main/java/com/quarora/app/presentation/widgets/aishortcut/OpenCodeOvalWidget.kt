/*
 * Shows the OpenCode shortcut as an oval widget under the app theme, recomposed for every exact
 * size the host gives. If providing content fails with anything other than cancellation, the label
 * switches to an offline one, with the same colors and shape.
 */
package com.quarora.app.presentation.widgets.aishortcut

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.GlanceTheme
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import kotlin.coroutines.cancellation.CancellationException

/**
 * OpenCode Oval Widget - AI shortcut in an oval layout.
 */
class OpenCodeOvalWidget : BaseAiWidget() {
    override val sizeMode = SizeMode.Exact

    override suspend fun renderContent(context: Context, id: androidx.glance.GlanceId) {
        try {
            provideContent { 
                GlanceTheme {
                    AiAppOvalWidgetContent(
                        colors = COLORS_OPENCODE,
                        label = "OpenCode"
                    )
                }
            }
        } catch (e: CancellationException) {
            // This catch stays ahead of the generic catch because CancellationException extends
            // Exception. Without it, a cancelled session would render the offline fallback instead
            // of ending.
            throw e
        } catch (e: Exception) {
            // Fallback content if the first render fails
            provideContent {
                GlanceTheme {
                    AiAppOvalWidgetContent(
                        colors = COLORS_OPENCODE,
                        label = "OpenCode (Offline Mode)"
                    )
                }
            }
        }
    }
}
