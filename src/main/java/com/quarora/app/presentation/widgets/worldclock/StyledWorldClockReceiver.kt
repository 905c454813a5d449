/*
 * Keeps a Glance widget redrawing itself each minute. Adding the first instance arms a minutely
 * alarm whose broadcast comes back to this receiver. On that action every instance is redrawn and
 * the alarm is armed again, and removing the last instance cancels it. Subclasses supply the
 * widget, the action and the request code.
 */
package com.quarora.app.presentation.widgets.worldclock

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Base receiver for a self-ticking styled World Clock widget. On its update action it refreshes
 * all instances of the widget and re-arms the minutely alarm.
 */
abstract class StyledWorldClockReceiver(
    widget: GlanceAppWidget,
    private val updateAction: String,
    private val requestCode: Int,
) : VerifiedGlanceAppWidgetReceiver() {

    final override val glanceAppWidget: GlanceAppWidget = widget

    /**
     * The intent is built the same way each time, with the same request code and action, so
     * onDisabled can cancel the alarm that schedule set.
     */
    private fun pendingIntent(context: Context): PendingIntent = PendingIntent.getBroadcast(
        context, requestCode,
        Intent(context, javaClass).setAction(updateAction),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
    )

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        schedule(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        AlarmScheduler.cancel(context, pendingIntent(context))
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action == updateAction) {
            // goAsync keeps the broadcast alive while the coroutine runs. The nested finally
            // blocks re-arm the alarm even if the update throws, and they call finish even if
            // re-arming throws.
            val pending = goAsync()
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    glanceAppWidget.updateAll(context.applicationContext)
                } finally {
                    try {
                        schedule(context.applicationContext)
                    } finally {
                        pending.finish()
                    }
                }
            }
        }
    }

    internal fun schedule(context: Context) {
        AlarmScheduler.scheduleMinutely(context, pendingIntent(context))
    }
}
