/*
 * Renders AI Combo 3 using the combo 2 layout in monochrome, falling back to a crash report layout
 * if it throws.
 */
package com.quarora.app.presentation.widgets.aishortcut

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.provideContent

import com.quarora.app.core.ui.WidgetSize
import kotlin.coroutines.cancellation.CancellationException

/**
 * AI Combo 3 Widget - Quick AI actions.
 * Shows a crash report layout if the regular content fails.
 */
class AiCombo3Widget : BaseAiWidget() {
    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun renderContent(context: Context, id: GlanceId) {
        try {
            // Same composable as combo 2; only the monochrome flag differs.
            provideContent { AiCombo2Content(monochrome = true) }
        } catch (e: CancellationException) {
            // Rethrown so cancellation is not caught as a rendering failure.
            throw e
        } catch (e: Exception) {
            provideContent {
                CrashReportContent(
                    widgetName = "AI Combo 3"
                )
            }
        }
    }
}
