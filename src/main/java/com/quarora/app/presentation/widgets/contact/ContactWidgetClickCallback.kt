/*
 * Handles a tap on a contact widget. It reads the widget id and action name from the click
 * parameters, loads that widget's config, and tries the intents built for the action in turn. If
 * none starts, it shows a toast.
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

class ContactWidgetClickCallback : ActionCallback {
    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters
    ) {
        // Without a widget id there is no config to load, so the tap is ignored.
        val widgetId = parameters[ContactWidgetIdKey] ?: return
        val actionName = parameters[ContactWidgetActionKey]
        // For a missing name, or one that matches no constant, valueOf throws and runCatching
        // yields null, so Shortcut is used.
        val action = actionName?.let { name -> runCatching { ContactWidgetAction.valueOf(name) }.getOrNull() }
            ?: ContactWidgetAction.Shortcut
        val config = ContactWidgetPrefs.load(context, widgetId)
        // Try each candidate intent in order until one can be started.
        val launched = intentsFor(action, config).any { intent ->
            try {
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
                // A missing activity or a denied permission returns false, so any moves on to the
                // next intent.
                context.startActivity(intent)
                true
            } catch (e: ActivityNotFoundException) {
                false
            } catch (e: SecurityException) {
                false
            }
        }
        if (!launched) {
            // Toasts are shown on the main thread, and onAction runs in a coroutine.
            withContext(Dispatchers.Main) {
                Toast.makeText(
                    context,
                    "No contact app found for this action",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
