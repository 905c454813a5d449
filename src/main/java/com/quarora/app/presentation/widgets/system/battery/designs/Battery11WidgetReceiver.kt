/*
 * Receives broadcasts for battery widget design 11 and keeps it refreshed with a repeating alarm.
 * Adding the first instance schedules a minutely alarm, and removing the last instance cancels it.
 * Each alarm broadcast refreshes every instance and schedules the alarm again. Scheduling and
 * cancelling both rebuild the same PendingIntent through buildPi, so both act on one alarm.
 */
package com.quarora.app.presentation.widgets.system.battery.designs

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

open class Battery11WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = Battery11Widget()

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_BATTERY_11"
        private fun buildPi(context: Context): PendingIntent {
            val intent = Intent(context, Battery11WidgetReceiver::class.java).apply { action = ACTION }
            // The fixed request code and action make each rebuilt PendingIntent match the
            // scheduled one. FLAG_IMMUTABLE is mandatory for PendingIntents on Android 12 and
            // above.
            return PendingIntent.getBroadcast(context, 1911, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
        fun scheduleUpdate(context: Context) { AlarmScheduler.scheduleMinutely(context, buildPi(context)) }
    }

    override fun onEnabled(context: Context) { super.onEnabled(context); scheduleUpdate(context) }
    override fun onDisabled(context: Context) { super.onDisabled(context); AlarmScheduler.cancel(context, buildPi(context)) }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // Broadcasts with ACTION update all instances of this design on the main scope and then
        // call scheduleUpdate again. Other broadcasts are handled only by super.
        if (intent.action == ACTION) { MainScope().launch { Battery11Widget().updateAll(context) }; scheduleUpdate(context) }
    }
}
