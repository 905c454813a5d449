/*
 * Connects NavigationHudWidget to the system: onEnabled runs when the first widget of this type is
 * added and asks CompassController to register, and onDisabled runs when the last one is removed.
 */
package com.quarora.app.presentation.widgets.compass.designs

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import com.quarora.app.presentation.widgets.compass.CompassController

class NavigationHudWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = NavigationHudWidget()
    override fun onEnabled(context: Context) { super.onEnabled(context); CompassController.registerIfNeeded(context) }
    override fun onDisabled(context: Context) { super.onDisabled(context); CompassController.unregisterIfIdle(context) }
}
