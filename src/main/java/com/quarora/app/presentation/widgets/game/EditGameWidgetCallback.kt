/*
 * Handles a game widget's edit click by opening MainActivity with a custom edit action and the
 * widget's id in the standard app widget extra.
 */
package com.quarora.app.presentation.widgets.game

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import com.quarora.app.presentation.main.MainActivity

class EditGameWidgetCallback : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        // With no id in the parameters, the click is ignored and no activity starts.
        val appWidgetId = parameters[GameAppWidgetIdKey] ?: return
        val intent = android.content.Intent(context, MainActivity::class.java).apply {
            action = "com.quarora.app.ACTION_EDIT_GAME_WIDGET"
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // Starting an activity from a context that is not an activity requires this flag.
            addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
