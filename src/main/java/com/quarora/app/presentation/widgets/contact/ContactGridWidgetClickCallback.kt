/*
 * Handles a tap on one cell of a four-contact grid widget. It reads the widget id and cell index
 * from the action parameters and loads the saved grid configs. It then tries each shortcut intent
 * for that cell until one starts, and shows a toast on the main thread if none does.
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

class ContactGridWidgetClickCallback : ActionCallback {
    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters
    ) {
        // Without a widget id there is no saved grid to read, so the tap is dropped silently.
        val widgetId = parameters[ContactWidgetIdKey] ?: return
        // A missing index falls back to the first cell.
        val index = parameters[ContactGridIndexKey] ?: 0
        var configs = ContactWidgetPrefs.loadFamilyGrid4(context, widgetId)
        // Fall back to the plain grid when the family grid only holds placeholder entries
        val hasCustom = configs.any {
            (!it.lookupUri.isNullOrBlank()) ||
                    (!it.phoneNumber.isNullOrBlank()) ||
                    (it.displayName.isNotBlank() && !it.displayName.startsWith("Contact "))
        }
        if (!hasCustom) {
            configs = ContactWidgetPrefs.loadGrid4(context, widgetId)
        }
        // An index past the end of the loaded list ends the tap without a toast.
        val config = configs.getOrNull(index) ?: return
        val intents = intentsFor(ContactWidgetAction.Shortcut, config)
        for (intent in intents) {
            try {
                // The first intent that starts ends the call. A missing handler or a permission
                // refusal moves on to the next intent.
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
