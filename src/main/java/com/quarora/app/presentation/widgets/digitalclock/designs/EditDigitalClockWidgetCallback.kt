package com.quarora.app.presentation.widgets.digitalclock.designs

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import com.quarora.app.presentation.main.MainActivity

/** The id of the tapped digital clock widget, passed from its click to the callback. */
val digitalClockAppWidgetIdKey = ActionParameters.Key<Int>("digitalclock_app_widget_id")

/**
 * Set as the intent action next to the widget id extra, so the activity can tell an edit request
 * apart.
 */
const val ACTION_EDIT_DIGITAL_CLOCK = "com.quarora.app.ACTION_EDIT_DIGITAL_CLOCK"

/** Opens the main activity to customize the tapped digital clock widget. */
class EditDigitalClockWidgetCallback : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        // Without a widget id there is nothing to edit, so the tap is ignored.
        val appWidgetId = parameters[digitalClockAppWidgetIdKey] ?: return
        context.startActivity(
            Intent(context, MainActivity::class.java).apply {
                action = ACTION_EDIT_DIGITAL_CLOCK
                // The id travels under the platform's standard app widget id key.
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                // Required because the activity is started from a non-activity context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            },
        )
    }
}
