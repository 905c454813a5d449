/*
 * Glance receiver that forwards this widget's system broadcasts to a MusicTransparent3Widget
 * instance.
 */
package com.quarora.app.presentation.widgets.music

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class MusicTransparent3WidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = MusicTransparent3Widget()
}
