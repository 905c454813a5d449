/*
 * Receiver whose glanceAppWidget is an EbayAppWidget, created when the receiver instance is
 * constructed.
 */
package com.quarora.app.presentation.widgets.appshortcut

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class EbayAppWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = EbayAppWidget()
}
