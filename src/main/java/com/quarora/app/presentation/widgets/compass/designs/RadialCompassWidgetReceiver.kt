/*
 * Connects RadialCompassWidget to the system. The base receiver's handling runs first, then
 * CompassController is asked to register when the first widget of this type is added, or to
 * unregister when the last one is removed.
 */
package com.quarora.app.presentation.widgets.compass.designs

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import com.quarora.app.presentation.widgets.compass.CompassController

class RadialCompassWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = RadialCompassWidget()
    override fun onEnabled(context: Context) { super.onEnabled(context); CompassController.registerIfNeeded(context) }
    override fun onDisabled(context: Context) { super.onDisabled(context); CompassController.unregisterIfIdle(context) }
}
