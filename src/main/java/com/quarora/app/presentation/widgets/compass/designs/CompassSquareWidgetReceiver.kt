/*
 * Binds the square compass widget to its host and ties heading tracking to the lifetime of the
 * widget's instances.
 */
package com.quarora.app.presentation.widgets.compass.designs

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import com.quarora.app.presentation.widgets.compass.CompassController

class CompassSquareWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = CompassSquareWidget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        // Called when the first instance of this provider is placed.
        CompassController.registerIfNeeded(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // Called after the last instance is removed.
        CompassController.unregisterIfIdle(context)
    }
}
