/*
 * Receiver through which Glance delivers the system's widget broadcasts to a VinylFocusWidget.
 */
package com.quarora.app.presentation.widgets.music

import androidx.glance.appwidget.GlanceAppWidgetReceiver

class VinylFocusWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: VinylFocusWidget = VinylFocusWidget()
}
