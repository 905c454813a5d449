package com.quarora.app.presentation.widgets.aishortcut

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.provideContent
import androidx.glance.appwidget.SizeMode
import kotlin.coroutines.cancellation.CancellationException

/**
 * AI Combo 1 Widget - Quick AI actions.
 * Shows a crash report layout if the regular content fails.
 */
class AiCombo1Widget : BaseAiWidget() {
    /**
     * SizeMode.Exact lays out against the exact size the host reports, unlike Combo 2 and 3, which
     * use the shared responsive mode.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun renderContent(context: Context, id: GlanceId) {
        // If the regular content throws here, the catch replaces it with a crash layout labelled
        // "AI Combo 1".
        try {
            provideContent { AiCombo1Content() }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            provideContent {
                CrashReportContent(
                    widgetName = "AI Combo 1"
                )
            }
        }
    }
}
