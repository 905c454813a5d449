/*
 * Opens MainActivity in its group-app configuration mode for the tapped widget instance. It needs
 * a valid widget id and a receiver class name. Each is taken from the action parameters first and
 * otherwise resolved from the GlanceId or AppWidgetManager. If either stays unknown, it returns
 * without starting anything.
 */
package com.quarora.app.presentation.widgets.groupapp

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent

import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.AppWidgetId
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.action.ActionCallback

import com.quarora.app.presentation.main.MainActivity

/**
 * Callback to open the MainActivity with the configuration for this specific widget instance.
 */
class OpenConfigCallback : ActionCallback {

    companion object {
        val AppWidgetIdKey = ActionParameters.Key<Int>("app_widget_id")
        val ReceiverClassKey = ActionParameters.Key<String>("receiver_class")
    }

    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters
    ) {
        // 1. Try to get ID from parameters
        var appWidgetId = parameters[AppWidgetIdKey]

        // 2. Fallback to glanceId resolution if parameter is missing
        if (appWidgetId == null) {
            // An AppWidgetId carries the number directly. Any other GlanceId needs the manager
            // lookup, whose failure maps to INVALID_APPWIDGET_ID so the check below rejects it.
            appWidgetId = (glanceId as? AppWidgetId)?.appWidgetId
            if (appWidgetId == null) {
                appWidgetId = try {
                    GlanceAppWidgetManager(context).getAppWidgetId(glanceId)
                } catch (e: Exception) {
                    AppWidgetManager.INVALID_APPWIDGET_ID
                }
            }
        }

        if (appWidgetId == null || appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return

        // 3. Resolve receiver class if not provided
        val receiverClass = parameters[ReceiverClassKey] 
            ?: AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetId)?.provider?.className
            ?: return

        val intent = Intent(context, MainActivity::class.java).apply {
            action = "com.quarora.app.ACTION_CONFIGURE_GROUP_APP"
            putExtra("receiver_class", receiverClass)
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // SINGLE_TOP with CLEAR_TOP reuses a MainActivity already at the top of its task
            // instead of stacking another copy, so the configure action may arrive through
            // onNewIntent.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or 
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or 
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        context.startActivity(intent)
    }
}
