/*
 * Ticks the teal grid clock. Its action and request code 392 keep its alarm apart from the list
 * (391) and strip (393) receivers.
 */
package com.quarora.app.presentation.widgets.worldclock

import android.content.Context

class TealWorldClockGridWidgetReceiver : StyledWorldClockReceiver(
    widget = TealWorldClockGridWidget(),
    updateAction = ACTION,
    requestCode = 392,
) {
    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_TEAL_WORLD_CLOCK_GRID"
        fun scheduleUpdate(context: Context) = TealWorldClockGridWidgetReceiver().schedule(context)
    }
}
