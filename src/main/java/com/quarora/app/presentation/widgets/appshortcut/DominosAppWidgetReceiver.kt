/*
 * Receiver whose glanceAppWidget is a DominosAppWidget, created when the receiver instance is
 * constructed.
 */
package com.quarora.app.presentation.widgets.appshortcut

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class DominosAppWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = DominosAppWidget()
}
