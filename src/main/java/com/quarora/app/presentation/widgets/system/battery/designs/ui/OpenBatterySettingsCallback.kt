/*
 * Handles a widget tap by opening the system battery usage screen, or battery saver settings if
 * that screen does not exist.
 */
package com.quarora.app.presentation.widgets.system.battery.designs.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback

class OpenBatterySettingsCallback : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        // NEW_TASK is required to start an activity from a context that is not an activity.
        val usageIntent = Intent(Intent.ACTION_POWER_USAGE_SUMMARY).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(usageIntent)
        } catch (_: ActivityNotFoundException) {
            // Fall back to battery saver settings when the usage summary screen is unavailable
            val fallbackIntent = Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Any failure of the fallback is swallowed, so in that case the tap does nothing
            // instead of throwing.
            runCatching { context.startActivity(fallbackIntent) }
        }
    }
}
