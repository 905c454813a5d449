/*
 * Hosts the rose compass widget and tracks its instances for the shared compass controller. The
 * first instance added triggers registerIfNeeded, and the last one removed triggers
 * unregisterIfIdle.
 */
package com.quarora.app.presentation.widgets.compass.designs

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import com.quarora.app.presentation.widgets.compass.CompassController

class CompassRoseWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = CompassRoseWidget()

    override fun onEnabled(context: Context) {
        // The base receiver runs first, then the controller is asked to register.
        super.onEnabled(context)
        CompassController.registerIfNeeded(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        CompassController.unregisterIfIdle(context)
    }
}
