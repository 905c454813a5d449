/*
 * Receiver for the yellow grid widget, passing its update action and 382 to the shared styled
 * base. scheduleUpdate builds a fresh receiver just to call schedule.
 */
package com.quarora.app.presentation.widgets.worldclock

import android.content.Context

class YellowWorldClockGridWidgetReceiver : StyledWorldClockReceiver(YellowWorldClockGridWidget(), "com.quarora.app.ACTION_UPDATE_YELLOW_WORLD_CLOCK_GRID", 382) {
    companion object { const val ACTION = "com.quarora.app.ACTION_UPDATE_YELLOW_WORLD_CLOCK_GRID"; fun scheduleUpdate(context: Context) = YellowWorldClockGridWidgetReceiver().schedule(context) }
}
