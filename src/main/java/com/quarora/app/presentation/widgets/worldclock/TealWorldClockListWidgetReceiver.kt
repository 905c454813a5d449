/*
 * Ticks the teal list clock with request code 391. scheduleUpdate arms the alarm through a fresh
 * instance, since schedule reads only constructor values.
 */
package com.quarora.app.presentation.widgets.worldclock

import android.content.Context

class TealWorldClockListWidgetReceiver : StyledWorldClockReceiver(
    widget = TealWorldClockListWidget(),
    updateAction = ACTION,
    requestCode = 391,
) {
    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_TEAL_WORLD_CLOCK_LIST"

        fun scheduleUpdate(context: Context) =
            TealWorldClockListWidgetReceiver().schedule(context)
    }
}
