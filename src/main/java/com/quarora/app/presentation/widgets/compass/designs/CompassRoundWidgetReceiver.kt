/*
 * Hosts the round compass widget and couples its instances to the shared compass controller.
 * Adding the first instance registers the controller if needed, and removing the last one
 * unregisters it when idle.
 */
package com.quarora.app.presentation.widgets.compass.designs

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import com.quarora.app.presentation.widgets.compass.CompassController

class CompassRoundWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = CompassRoundWidget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        // Registration happens after the base receiver has handled the enable broadcast.
        CompassController.registerIfNeeded(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        CompassController.unregisterIfIdle(context)
    }
}
