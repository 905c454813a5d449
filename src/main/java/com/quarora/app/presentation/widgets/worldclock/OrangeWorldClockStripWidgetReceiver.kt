/*
 * Receiver for the orange strip world clock; its widget, update action and 363 go to the base, and
 * scheduleUpdate schedules through a new receiver.
 */
package com.quarora.app.presentation.widgets.worldclock

import android.content.Context

class OrangeWorldClockStripWidgetReceiver : StyledWorldClockReceiver(OrangeWorldClockStripWidget(), ACTION, 363) {
    companion object { const val ACTION = "com.quarora.app.ACTION_UPDATE_ORANGE_WORLD_CLOCK_STRIP"; fun scheduleUpdate(context: Context) = OrangeWorldClockStripWidgetReceiver().schedule(context) }
}
