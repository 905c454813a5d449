/*
 * Connects CustomQuoteWidget to the system; its class name also keys pending quotes in
 * CustomQuoteController.
 */
package com.quarora.app.presentation.widgets.quotes

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

open class CustomQuoteWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = CustomQuoteWidget()
}
