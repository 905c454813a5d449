package com.quarora.app.presentation.widgets.weather

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import java.util.Calendar
import kotlinx.coroutines.launch

/**
 * Weather Widget Receiver
 *
 * Automatically updates widget every 30 minutes with fresh weather data.
 *
 * Update schedule: X:00 and X:30 (e.g., 4:00, 4:30, 5:00, 5:30)
 * - Forces data update every 30 minutes
 * - Ensures widget stays current without user interaction
 */
open class WeatherWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {

    override val glanceAppWidget: GlanceAppWidget = WeatherWidget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleNextHalfHourUpdate(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        cancelScheduledUpdate(context)
    }

    override fun onReceive(context: Context, intent: android.content.Intent) {
        super.onReceive(context, intent)

        // Each delivery reschedules the following one; this is the only place the half-hourly
        // chain continues after onEnabled starts it.
        if (intent.action == ACTION_UPDATE_WEATHER) {
            // Update all weather widgets
            kotlinx.coroutines.MainScope().launch {
                // updateAll runs in a new main-thread coroutine that outlives onReceive, so the
                // refresh can still be running when the next alarm is set.
                WeatherWidget().updateAll(context)
            }

            // Schedule next update
            scheduleNextHalfHourUpdate(context)
        }
    }

    companion object {
        const val ACTION_UPDATE_WEATHER = "com.quarora.app.ACTION_UPDATE_WEATHER"

        private fun buildUpdatePendingIntent(context: Context): PendingIntent {
            val intent = Intent(context, WeatherWidgetReceiver::class.java).apply {
                action = ACTION_UPDATE_WEATHER
            }

            // Request code 2 keeps this PendingIntent apart from other receivers' broadcasts, and
            // FLAG_UPDATE_CURRENT makes each new schedule replace the pending alarm instead of
            // stacking a second one.
            return PendingIntent.getBroadcast(
                context,
                2, // Unique request code for weather widget
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        /**
         * Schedule the next widget update for the next :00 or :30 minute mark.
         *
         * Examples:
         * - Current time: 4:12 PM → Next update: 4:30 PM
         * - Current time: 4:45 PM → Next update: 5:00 PM
         * - Current time: 5:00 PM → Next update: 5:30 PM
         */
        fun scheduleNextHalfHourUpdate(context: Context) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            val pendingIntent = buildUpdatePendingIntent(context)

            // Calculate next update time (next :00 or :30)
            val calendar = Calendar.getInstance()
            val currentMinute = calendar.get(Calendar.MINUTE)

            val nextMinute = when {
                currentMinute < 30 -> 30 // If before :30, schedule for :30
                else -> 60 // If past :30, schedule for next hour's :00
            }

            // Worked numbers: at 4:12 this adds 18 minutes (4:30); at 4:45 it adds 15 (5:00); at
            // exactly 4:30 it adds 30, so the current mark is never rescheduled for itself.
            val minutesToAdd = if (nextMinute == 60) {
                60 - currentMinute
            } else {
                30 - currentMinute
            }

            calendar.add(Calendar.MINUTE, minutesToAdd)
            // Seconds and milliseconds are zeroed after adding, so 4:12:40 fires at 4:30:00 rather
            // than 4:30:40.
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)

            val nextFireTime = calendar.timeInMillis

            // Use exact alarm if permission is granted, otherwise use regular alarm
            try {
                // From Android 12 exact alarms need the user-granted permission, so it is checked
                // first; below that the exact call is used directly.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                    if (alarmManager.canScheduleExactAlarms()) {
                        alarmManager.setExactAndAllowWhileIdle(
                            AlarmManager.RTC,
                            nextFireTime,
                            pendingIntent
                        )
                    } else {
                        // Fallback to inexact alarm if permission not granted
                        alarmManager.set(
                            AlarmManager.RTC,
                            nextFireTime,
                            pendingIntent
                        )
                    }
                } else {
                    alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC,
                        nextFireTime,
                        pendingIntent
                    )
                }
            } catch (e: SecurityException) {
                // Fallback to inexact alarm
                alarmManager.set(
                    AlarmManager.RTC,
                    nextFireTime,
                    pendingIntent
                )
            }
        }

        /**
         * Cancel scheduled updates when widget is removed
         */
        fun cancelScheduledUpdate(context: Context) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Cancel matches by action, component and request code, so rebuilding the same intent
            // finds the alarm set earlier.
            alarmManager.cancel(buildUpdatePendingIntent(context))
        }
    }
}
