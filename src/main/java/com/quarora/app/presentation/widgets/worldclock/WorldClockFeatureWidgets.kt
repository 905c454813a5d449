/*
 * Refreshes every instance of a Glance widget from a broadcast without blocking the receiver.
 * goAsync keeps the broadcast open while updateAll runs on the default dispatcher. The nested
 * finally blocks run scheduleNext even if the update throws, and they run finish even if
 * scheduleNext throws.
 */
package com.quarora.app.presentation.widgets.worldclock

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.glance.appwidget.updateAll
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Broadcast handler that owns async work and always schedules the next tick.
 */
internal fun updateFromBroadcast(
    receiver: GlanceAppWidgetReceiver,
    context: Context,
    widget: GlanceAppWidget,
    scheduleNext: (Context) -> Unit
) {
    // The pending result must be finished exactly once, which the innermost finally guarantees.
    val result = receiver.goAsync()
    CoroutineScope(Dispatchers.Default).launch {
        try {
            widget.updateAll(context.applicationContext)
        } finally {
            try {
                scheduleNext(context.applicationContext)
            } finally {
                result.finish()
            }
        }
    }
}
