/*
 * Connects this receiver, built on VerifiedGlanceAppWidgetReceiver, to a GooglePayAppWidget that
 * is created once for each receiver instance.
 */
package com.quarora.app.presentation.widgets.appshortcut

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class GooglePayAppWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = GooglePayAppWidget()
}
