package com.quarora.app.presentation.widgets.aishortcut

import android.content.Context

import androidx.glance.GlanceId
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent

class AiAppsWidget : BaseAiWidget() {
    override val sizeMode = SizeMode.Exact

    /**
     * Any exception thrown while setting up the content falls back to the error layout, so the
     * widget still shows something instead of staying blank.
     */
    override suspend fun renderContent(context: Context, id: GlanceId) {
        try {
            provideContent {
                AiAppsContent()
            }
        } catch (_: Exception) {
            provideContent {
                AiAppsErrorContent()
            }
        }
    }
}
