/*
 * Receiver for the orange list world clock; its widget, update action and 361 go to the base, and
 * scheduleUpdate schedules through a new receiver.
 */
package com.quarora.app.presentation.widgets.worldclock

import android.content.Context

class OrangeWorldClockListWidgetReceiver : StyledWorldClockReceiver(OrangeWorldClockListWidget(), ACTION, 361) {
    companion object { const val ACTION = "com.quarora.app.ACTION_UPDATE_ORANGE_WORLD_CLOCK_LIST"; fun scheduleUpdate(context: Context) = OrangeWorldClockListWidgetReceiver().schedule(context) }
}
