/*
 * Renders the premium AI widget content, switching to a labelled fallback UI when providing that
 * content throws a non-cancellation exception.
 */
package com.quarora.app.presentation.widgets.aishortcut

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.quarora.app.R
import kotlin.coroutines.cancellation.CancellationException

class PremiumAiWidget : BaseAiWidget() {
    /**
     * Exact mode composes for the widget's actual size rather than a fixed set of sizes.
     */
    override val sizeMode: SizeMode.Exact = SizeMode.Exact
    override suspend fun renderContent(context: Context, id: GlanceId) {
        try {
            provideContent { PremiumAiContent() }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            provideContent { WidgetFallbackUi("Premium AI", R.drawable.ic_acs_chatgpt) }
        }
    }
}
