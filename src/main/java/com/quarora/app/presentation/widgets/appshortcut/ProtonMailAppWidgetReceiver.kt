/*
 * Connects this receiver, built on VerifiedGlanceAppWidgetReceiver, to a ProtonMailAppWidget that
 * is created once for each receiver instance.
 */
package com.quarora.app.presentation.widgets.appshortcut

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class ProtonMailAppWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = ProtonMailAppWidget()
}
