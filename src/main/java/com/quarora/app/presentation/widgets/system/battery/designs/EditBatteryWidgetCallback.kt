/*
 * Handles a tap on a battery widget by launching MainActivity with a custom edit action and the
 * tapped widget's id as an extra.
 */
package com.quarora.app.presentation.widgets.system.battery.designs

import android.content.Context
import android.content.Intent
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import com.quarora.app.presentation.main.MainActivity

class EditBatteryWidgetCallback : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        // A missing id parameter ends the action silently, and no activity is started.
        val appWidgetId = parameters[BatteryAppWidgetIdKey] ?: return
        val intent = Intent(context, MainActivity::class.java).apply {
            action = "com.quarora.app.ACTION_EDIT_BATTERY_WIDGET"
            putExtra("appWidgetId", appWidgetId)
            // This flag is needed because the activity is started from a non-activity context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
