/*
 * Receiver whose glanceAppWidget is a FacebookAppWidget, created when the receiver instance is
 * constructed.
 */
package com.quarora.app.presentation.widgets.appshortcut

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class FacebookAppWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = FacebookAppWidget()
}
