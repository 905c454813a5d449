/*
 * Connects this receiver, built on VerifiedGlanceAppWidgetReceiver, to a PaytmAppWidget that is
 * created once for each receiver instance.
 */
package com.quarora.app.presentation.widgets.appshortcut

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class PaytmAppWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = PaytmAppWidget()
}
