/*
 * Connects the digital purple widget's provider lifecycle to CompassController. When the first
 * instance is placed, it calls registerIfNeeded, and when the last is removed, it calls
 * unregisterIfIdle, each time after the base receiver's own handling.
 */
package com.quarora.app.presentation.widgets.compass.designs

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import com.quarora.app.presentation.widgets.compass.CompassController

class CompassDigitalPurpleWidgetReceiver :
    VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = CompassDigitalPurpleWidget()
    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        CompassController.registerIfNeeded(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        CompassController.unregisterIfIdle(context)
    }
}
