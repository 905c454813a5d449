/*
 * Receiver for the yellow strip world clock; its widget, update action and 383 go to the base, and
 * scheduleUpdate schedules through a new receiver.
 */
package com.quarora.app.presentation.widgets.worldclock

import android.content.Context

class YellowWorldClockStripWidgetReceiver : StyledWorldClockReceiver(YellowWorldClockStripWidget(), ACTION, 383) {
    companion object { const val ACTION = "com.quarora.app.ACTION_UPDATE_YELLOW_WORLD_CLOCK_STRIP"; fun scheduleUpdate(context: Context) = YellowWorldClockStripWidgetReceiver().schedule(context) }
}
