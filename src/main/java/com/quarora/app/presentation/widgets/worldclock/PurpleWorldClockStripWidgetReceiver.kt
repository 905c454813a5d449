/*
 * Receiver for the purple strip world clock; its widget, update action and 373 go to the base, and
 * scheduleUpdate schedules through a new receiver.
 */
package com.quarora.app.presentation.widgets.worldclock

import android.content.Context

class PurpleWorldClockStripWidgetReceiver : StyledWorldClockReceiver(PurpleWorldClockStripWidget(), ACTION, 373) {
    companion object { const val ACTION = "com.quarora.app.ACTION_UPDATE_PURPLE_WORLD_CLOCK_STRIP"; fun scheduleUpdate(context: Context) = PurpleWorldClockStripWidgetReceiver().schedule(context) }
}
