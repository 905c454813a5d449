/*
 * Connects the Perplexity 1x1 widget to its receiver, which holds its own widget instance.
 */
package com.quarora.app.presentation.widgets.aishortcut

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class Perplexity1x1WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = Perplexity1x1Widget()
}
