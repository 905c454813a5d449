/*
 * Glance widget rendering the shared oval content again for each exact host size; failures other
 * than cancellation show a fixed error text instead.
 */
package com.quarora.app.presentation.widgets.aishortcut

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.quarora.app.R
import kotlin.coroutines.cancellation.CancellationException

class AntigravityOvalWidget : BaseAiWidget() {
    override val sizeMode = SizeMode.Exact


    override suspend fun renderContent(context: Context, id: GlanceId) {
        try {
            provideContent {
                AiOvalWidgetContent(R.drawable.ic_ai_antigravity, "Antigravity", "ai_antigravity")
            }
        } catch (e: CancellationException) {
            // Rethrown so the session can end when cancelled rather than falling into the
            // fallback.
            throw e
        } catch (e: Exception) {
            provideContent {
                AiWidgetErrorFallback(message = "Render Failed (Oval)")
            }
        }
    }
}
