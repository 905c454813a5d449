/*
 * Receiver subclass that supplies the host with one instance of this 1x1 widget through
 * glanceAppWidget.
 */
package com.quarora.app.presentation.widgets.aishortcut

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class Antigravity1x1WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = Antigravity1x1Widget()
}
