/*
 * Receiver for the purple grid world clock; its widget, update action and 372 go to the base, and
 * scheduleUpdate schedules through a new receiver.
 */
package com.quarora.app.presentation.widgets.worldclock

import android.content.Context

class PurpleWorldClockGridWidgetReceiver : StyledWorldClockReceiver(PurpleWorldClockGridWidget(), ACTION, 372) {
    companion object { const val ACTION = "com.quarora.app.ACTION_UPDATE_PURPLE_WORLD_CLOCK_GRID"; fun scheduleUpdate(context: Context) = PurpleWorldClockGridWidgetReceiver().schedule(context) }
}
