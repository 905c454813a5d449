/*
 * Receiver for the orange grid world clock; its widget, update action and 362 go to the base, and
 * scheduleUpdate schedules through a new receiver.
 */
package com.quarora.app.presentation.widgets.worldclock

import android.content.Context

class OrangeWorldClockGridWidgetReceiver : StyledWorldClockReceiver(OrangeWorldClockGridWidget(), ACTION, 362) {
    companion object { const val ACTION = "com.quarora.app.ACTION_UPDATE_ORANGE_WORLD_CLOCK_GRID"; fun scheduleUpdate(context: Context) = OrangeWorldClockGridWidgetReceiver().schedule(context) }
}
