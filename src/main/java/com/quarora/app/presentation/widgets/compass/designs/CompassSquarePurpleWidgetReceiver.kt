/*
 * Hosts the square purple compass widget. Its first instance triggers registerIfNeeded and its
 * last removal triggers unregisterIfIdle, even though this widget's own provideGlance reads no
 * heading.
 */
package com.quarora.app.presentation.widgets.compass.designs

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import com.quarora.app.presentation.widgets.compass.CompassController

class CompassSquarePurpleWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = CompassSquarePurpleWidget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        CompassController.registerIfNeeded(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // Unregistering is left to the controller's idle check and runs after the base receiver
        // has handled the disable.
        CompassController.unregisterIfIdle(context)
    }
}
