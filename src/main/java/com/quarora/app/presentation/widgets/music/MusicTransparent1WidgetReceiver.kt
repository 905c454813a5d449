/*
 * Glance receiver that forwards this widget's system broadcasts to a MusicTransparent1Widget
 * instance.
 */
package com.quarora.app.presentation.widgets.music

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class MusicTransparent1WidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = MusicTransparent1Widget()
}
