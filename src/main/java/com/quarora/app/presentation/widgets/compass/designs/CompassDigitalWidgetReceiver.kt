/*
 * Connects the digital widget to CompassController. Android calls onEnabled when the first
 * instance of this provider is placed and onDisabled when the last is removed, and each callback
 * runs the base receiver before the controller call.
 */
package com.quarora.app.presentation.widgets.compass.designs

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import com.quarora.app.presentation.widgets.compass.CompassController

class CompassDigitalWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = CompassDigitalWidget()
    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        CompassController.registerIfNeeded(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        CompassController.unregisterIfIdle(context)
    }
}
