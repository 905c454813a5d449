/*
 * Ticks the teal strip clock. Request code 393 and its own action keep this alarm distinct from
 * the other teal variants.
 */
package com.quarora.app.presentation.widgets.worldclock

import android.content.Context

class TealWorldClockStripWidgetReceiver : StyledWorldClockReceiver(
    widget = TealWorldClockStripWidget(),
    updateAction = ACTION,
    requestCode = 393,
) {
    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_TEAL_WORLD_CLOCK_STRIP"
        fun scheduleUpdate(context: Context) = TealWorldClockStripWidgetReceiver().schedule(context)
    }
}
