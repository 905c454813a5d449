/*
 * Connects the OpenCode oval widget to its receiver, which holds its own widget instance.
 */
package com.quarora.app.presentation.widgets.aishortcut

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class OpenCodeOvalWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = OpenCodeOvalWidget()
}
