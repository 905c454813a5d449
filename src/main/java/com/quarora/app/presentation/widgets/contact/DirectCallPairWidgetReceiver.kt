/*
 * Receiver that hands system widget broadcasts for this provider to the two-contact call widget.
 */
package com.quarora.app.presentation.widgets.contact

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class DirectCallPairWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = DirectCallPairWidgetClass()
}
