/*
 * Renders AI Combo 2 via Glance, falling back to a crash report layout when the regular content
 * throws.
 */
package com.quarora.app.presentation.widgets.aishortcut

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.provideContent

import com.quarora.app.core.ui.WidgetSize
import kotlin.coroutines.cancellation.CancellationException

class AiCombo2Widget : BaseAiWidget() {
    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun renderContent(context: Context, id: GlanceId) {
        try {
            provideContent { AiCombo2Content() }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so an ending coroutine is not shown as a crash report.
            throw e
        } catch (e: Exception) {
            provideContent {
                CrashReportContent(
                    widgetName = "AI Combo 2"
                )
            }
        }
    }
}
