/*
 * Renders the premium answers widget content, and replaces it with a labelled fallback UI if
 * providing the content throws anything but cancellation.
 */
package com.quarora.app.presentation.widgets.aishortcut

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.quarora.app.R
import kotlin.coroutines.cancellation.CancellationException

class PremiumAnswersWidget : BaseAiWidget() {
    override val sizeMode: SizeMode.Exact = SizeMode.Exact
    override suspend fun renderContent(context: Context, id: GlanceId) {
        try {
            provideContent { PremiumAnswersContent() }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so a cancelled update ends rather than showing the
            // fallback.
            throw e
        } catch (e: Exception) {
            provideContent { WidgetFallbackUi("Alpha Answers", R.drawable.ic_acs_chatgpt) }
        }
    }
}
