/*
 * Renders an oval shortcut widget from a drawable, a label and a key string, falling back to a
 * simpler UI when providing that content fails.
 */
package com.quarora.app.presentation.widgets.aishortcut

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.quarora.app.R
import kotlin.coroutines.cancellation.CancellationException

class PerplexityOvalWidget : BaseAiWidget() {
    override val sizeMode: SizeMode.Exact = SizeMode.Exact
    override suspend fun renderContent(context: Context, id: GlanceId) {
        try {
            provideContent { AiOvalWidgetContent(R.drawable.ic_ai_perplexity, "Perplexity", "ai_perplexity") }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation still propagates instead of triggering the
            // fallback.
            throw e
        } catch (e: Exception) {
            provideContent { WidgetFallbackUi("Perplexity AI", R.drawable.ic_acs_perplexity) }
        }
    }
}
