/*
 * Receiver whose glanceAppWidget is a FlipkartAppWidget, created when the receiver instance is
 * constructed.
 */
package com.quarora.app.presentation.widgets.appshortcut

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class FlipkartAppWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = FlipkartAppWidget()
}
