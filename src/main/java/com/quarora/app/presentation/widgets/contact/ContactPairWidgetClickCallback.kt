/*
 * Handles a tap on one side of a two-contact pair widget. The parameters name the widget, the
 * action and the side, and the matching saved config becomes candidate intents. The first intent
 * that starts wins, and a toast shows on the main thread when none does.
 */
package com.quarora.app.presentation.widgets.contact

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContactPairWidgetClickCallback : ActionCallback {
    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters
    ) {
        // No widget id means no saved pair to look up, so the tap is ignored.
        val widgetId = parameters[ContactWidgetIdKey] ?: return
        val actionName = parameters[ContactWidgetActionKey]
        val position = parameters[ContactPairPositionKey] ?: "left"
        // A missing or unrecognised action name falls back to Shortcut, since valueOf throws and
        // runCatching yields null.
        val action = actionName
            ?.let { runCatching { ContactWidgetAction.valueOf(it) }.getOrNull() }
            ?: ContactWidgetAction.Shortcut
        val pair = ContactWidgetPrefs.loadPair(context, widgetId)
        // Any position other than exactly "right" selects the first contact.
        val config = if (position == "right") pair.second else pair.first
        val intents = intentsFor(action, config)
        for (intent in intents) {
            try {
                context.startActivity(
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                )
                return
            } catch (_: ActivityNotFoundException) {
                continue
            } catch (_: SecurityException) {
                continue
            }
        }
        withContext(Dispatchers.Main) {
            Toast.makeText(context, "No contact app found for this action", Toast.LENGTH_SHORT)
                .show()
        }
    }
}
