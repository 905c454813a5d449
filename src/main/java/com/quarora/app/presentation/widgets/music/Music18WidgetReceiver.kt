package com.quarora.app.presentation.widgets.music

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

/**
 * Broadcast receiver the launcher talks to; it delegates updates to Music18Widget.
 * Receiver that binds the platform widget broadcasts to a single Music18Widget instance.
 */
class Music18WidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = Music18Widget()
}
