/*
 * Hooks MusicFrosted6Widget into the system's app widget broadcasts through Glance's receiver,
 * which forwards updates.
 */
package com.quarora.app.presentation.widgets.music

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class MusicFrosted6WidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = MusicFrosted6Widget()
}
