/*
 * Binds the oval ChatGPT shortcut widget to its receiver.
 */
package com.quarora.app.presentation.widgets.aishortcut

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

/**
 * Receiver for [ChatGPTOvalWidget].
 */
class ChatGPTOvalWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    /**
     * Initialized once when the receiver is constructed.
     */
    override val glanceAppWidget: GlanceAppWidget = ChatGPTOvalWidget()
}
