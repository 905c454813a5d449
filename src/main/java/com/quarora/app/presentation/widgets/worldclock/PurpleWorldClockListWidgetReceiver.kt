/*
 * Receiver for the purple list world clock; its widget, update action and 371 go to the base, and
 * scheduleUpdate schedules through a new receiver.
 */
package com.quarora.app.presentation.widgets.worldclock

import android.content.Context

class PurpleWorldClockListWidgetReceiver : StyledWorldClockReceiver(PurpleWorldClockListWidget(), ACTION, 371) {
    companion object { const val ACTION = "com.quarora.app.ACTION_UPDATE_PURPLE_WORLD_CLOCK_LIST"; fun scheduleUpdate(context: Context) = PurpleWorldClockListWidgetReceiver().schedule(context) }
}
