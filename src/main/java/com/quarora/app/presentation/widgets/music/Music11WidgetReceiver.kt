/*
 * Exposes Music11Widget through this receiver, typed as a plain GlanceAppWidget rather than the
 * concrete class.
 */
package com.quarora.app.presentation.widgets.music

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class Music11WidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = Music11Widget()
}
