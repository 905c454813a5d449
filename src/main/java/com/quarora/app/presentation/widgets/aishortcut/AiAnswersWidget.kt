/*
 * Renders the AI answers widget with Glance at exact sizes and shows AiAnswersContent. If the
 * first provideContent call throws any other exception, it shows AiAnswersErrorContent instead.
 */
package com.quarora.app.presentation.widgets.aishortcut

import android.content.Context

import androidx.glance.GlanceId
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import kotlin.coroutines.cancellation.CancellationException

class AiAnswersWidget : BaseAiWidget() {
    override val sizeMode = SizeMode.Exact

    override suspend fun renderContent(context: Context, id: GlanceId) {
        try {
            provideContent {
                AiAnswersContent()
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that coroutine cancellation reaches the caller instead
            // of being turned into the error view.
            throw e
        } catch (_: Exception) {
            provideContent {
                AiAnswersErrorContent()
            }
        }
    }
}
