/*
 * Handles a tap on the clock by opening MainActivity with the edit action and the tapped widget's
 * id, which it reads from the click parameters.
 */
package com.quarora.app.presentation.widgets.literary

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import com.quarora.app.presentation.main.MainActivity

class EditLiteraryClockCallback : ActionCallback {
    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters
    ) {
        // If the id is missing there is no target widget, so the tap does nothing.
        val appWidgetId = parameters[LiteraryClockAppWidgetIdKey] ?: return
        val intent = Intent(context, MainActivity::class.java).apply {
            action = ACTION_EDIT_LITERARY_CLOCK
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // This flag is needed because startActivity is called from a context that is not an
            // activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
