package com.quarora.app.presentation.widgets.aishortcut

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.provideContent
import androidx.glance.appwidget.SizeMode
import kotlin.coroutines.cancellation.CancellationException

/**
 * AI Combo 4 Widget - Quick AI actions.
 * Shows a crash report layout if the regular content fails.
 */
class AiCombo4Widget : BaseAiWidget() {
    /**
     * Exact size mode, as in Combo 1, so the layout follows the host's exact reported size.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun renderContent(context: Context, id: GlanceId) {
        // If this throws, the catch below shows the crash layout labelled "AI Combo 4".
        try {
            provideContent { AiCombo4Content() }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            provideContent {
                CrashReportContent(
                    widgetName = "AI Combo 4"
                )
            }
        }
    }
}
