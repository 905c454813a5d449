/*
 * Exposes the oval shortcut widget to the system by handing one instance to the base receiver.
 */
package com.quarora.app.presentation.widgets.aishortcut

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class PerplexityOvalWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = PerplexityOvalWidget()
}
