/*
 * Binds the Grok 1x1 shortcut widget to its receiver.
 */
package com.quarora.app.presentation.widgets.aishortcut

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

/**
 * Receiver for [Grok1x1Widget].
 */
class Grok1x1WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    /**
     * Initialized once when the receiver is constructed.
     */
    override val glanceAppWidget: GlanceAppWidget = Grok1x1Widget()
}
