/*
 * Registers the pair widget with the app widget system through the verified receiver base class.
 */
package com.quarora.app.presentation.widgets.contact

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class ContactPairWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = ContactPairWidgetClass()
}
