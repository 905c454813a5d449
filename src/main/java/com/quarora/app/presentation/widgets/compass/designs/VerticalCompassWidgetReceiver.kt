/*
 * Connects VerticalCompassWidget to the platform widget broadcasts and ties compass registration
 * to whether any instance of this widget exists.
 */
package com.quarora.app.presentation.widgets.compass.designs

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import com.quarora.app.presentation.widgets.compass.CompassController

class VerticalCompassWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = VerticalCompassWidget()

    override fun onEnabled(context: Context) {
        // onEnabled fires only when the first instance of this widget is placed, so registration
        // is requested once rather than per instance.
        super.onEnabled(context)
        CompassController.registerIfNeeded(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        CompassController.unregisterIfIdle(context)
    }
}
