/*
 * Binds the DeepSeek oval shortcut widget to its receiver.
 */
package com.quarora.app.presentation.widgets.aishortcut

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class DeepseekOvalWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    /**
     * Built once per receiver instance.
     */
    override val glanceAppWidget: GlanceAppWidget = DeepseekOvalWidget()
}
