/*
 * Connects the rose purple widget provider to CompassController. After the base receiver runs,
 * placing the first instance calls registerIfNeeded, and removing the last instance calls
 * unregisterIfIdle.
 */
package com.quarora.app.presentation.widgets.compass.designs

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import com.quarora.app.presentation.widgets.compass.CompassController

class CompassRosePurpleWidgetReceiver :
    VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = CompassRosePurpleWidget()
    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        CompassController.registerIfNeeded(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        CompassController.unregisterIfIdle(context)
    }
}
