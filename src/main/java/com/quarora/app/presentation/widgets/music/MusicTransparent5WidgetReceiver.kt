/*
 * Receiver through which Glance delivers the system's widget broadcasts to one
 * MusicTransparent5Widget instance.
 */
package com.quarora.app.presentation.widgets.music

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class MusicTransparent5WidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = MusicTransparent5Widget()
}
