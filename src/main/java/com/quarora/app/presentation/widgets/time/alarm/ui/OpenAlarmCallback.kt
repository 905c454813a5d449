package com.quarora.app.presentation.widgets.time.alarm.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.AlarmClock
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback

/**
 * Abre la lista de alarmas de la app de reloj del sistema mediante un intent implícito.
 */
class OpenAlarmCallback : ActionCallback {

    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters
    ) {
        // Only ActivityNotFoundException is caught. Any other failure from the first start
        // propagates.
        try {
            val alarmIntent = Intent(AlarmClock.ACTION_SHOW_ALARMS).apply {
                // The callback's context is not an Activity, so starting an activity from it
                // requires a new task.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(alarmIntent)
        } catch (e: ActivityNotFoundException) {
            // Sin pantalla de alarmas: intenta abrir la de crear alarma e ignora cualquier fallo
            runCatching {
                // The fallback opens the create-alarm screen, and its failure is swallowed by
                // runCatching.
                val fallbackIntent = Intent(AlarmClock.ACTION_SET_ALARM).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(fallbackIntent)
            }
        }
    }
}
