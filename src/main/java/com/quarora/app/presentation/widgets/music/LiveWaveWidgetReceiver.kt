/*
 * Exposes a single LiveWaveWidget instance to the system through this Glance receiver.
 */
package com.quarora.app.presentation.widgets.music

import androidx.glance.appwidget.GlanceAppWidgetReceiver

class LiveWaveWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: LiveWaveWidget = LiveWaveWidget()
}
