/*
 * Handles a tap on the analog design 1 widget by starting MainActivity with an edit action and the
 * widget id taken from the action parameters. When that parameter is missing, nothing is launched.
 */
package com.quarora.app.presentation.widgets.analogclock.designs

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent

import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback

import com.quarora.app.presentation.main.MainActivity

/** Opens the main activity to edit the analog design 1 widget. */
class EditAnalogDesign1Callback : ActionCallback {

    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters
    ) {
        val appWidgetId = parameters[AnalogDesign1AppWidgetIdKey] ?: return
        val intent = Intent(context, MainActivity::class.java).apply {
            action = "com.quarora.app.ACTION_EDIT_ANALOG_DESIGN1"
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // NEW_TASK is required because the activity is started from a non-activity context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
