/*
 * Connects MicroCompassWidget to the system and ties compass updates to whether the widget exists:
 * onEnabled runs when the first widget of this type is added, and onDisabled runs when the last
 * one is removed.
 */
package com.quarora.app.presentation.widgets.compass.designs

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import com.quarora.app.presentation.widgets.compass.CompassController

class MicroCompassWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = MicroCompassWidget()
    override fun onEnabled(context: Context) { super.onEnabled(context); CompassController.registerIfNeeded(context) }
    override fun onDisabled(context: Context) { super.onDisabled(context); CompassController.unregisterIfIdle(context) }
}
