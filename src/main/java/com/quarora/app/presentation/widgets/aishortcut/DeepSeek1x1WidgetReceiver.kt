/*
 * Binds the DeepSeek 1x1 shortcut widget to its receiver.
 */
package com.quarora.app.presentation.widgets.aishortcut

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

/**
 * Receiver for [DeepSeek1x1Widget].
 */
class DeepSeek1x1WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    /**
     * Built once per receiver instance.
     */
    override val glanceAppWidget: GlanceAppWidget = DeepSeek1x1Widget()
}
