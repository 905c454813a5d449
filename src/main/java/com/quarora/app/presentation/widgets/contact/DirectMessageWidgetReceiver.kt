/*
 * Receiver that routes this provider's system widget broadcasts to the single-contact
 * DirectMessageWidget.
 */
package com.quarora.app.presentation.widgets.contact

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class DirectMessageWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = DirectMessageWidget()
}
