/*
 * Exposes a single MiniPlayerWidget instance to the system through this Glance receiver.
 */
package com.quarora.app.presentation.widgets.music

import androidx.glance.appwidget.GlanceAppWidgetReceiver

class MiniPlayerWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: MiniPlayerWidget = MiniPlayerWidget()
}
