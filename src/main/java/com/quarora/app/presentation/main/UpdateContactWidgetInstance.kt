/*
 * Refreshes one contact widget, then closes its configuration. The receiver class decides whether
 * the shortcut, direct-call or direct-message widget redraws that id. The finishing call follows
 * the refresh in any case.
 */
package com.quarora.app.presentation.main

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.AppWidgetId
import com.quarora.app.presentation.widgets.contact.ContactShortcutWidget
import com.quarora.app.presentation.widgets.contact.ContactShortcutWidgetReceiver
import com.quarora.app.presentation.widgets.contact.DirectCallWidget
import com.quarora.app.presentation.widgets.contact.DirectCallWidgetReceiver
import com.quarora.app.presentation.widgets.contact.DirectMessageWidget
import com.quarora.app.presentation.widgets.contact.DirectMessageWidgetReceiver

internal suspend fun MainActivity.updateContactWidgetInstance(
    currentWidgetId: Int,
    contactWidgetInfo: WidgetInfo
) {
    // A failed widget refresh must not block finishing the configuration
    runCatching {
        // A receiver class that matches none of the three branches updates nothing, and
        // configuration still finishes.
        when (contactWidgetInfo.receiverClass) {
            ContactShortcutWidgetReceiver::class.java -> {
                ContactShortcutWidget().update(this, AppWidgetId(currentWidgetId))
            }
            DirectCallWidgetReceiver::class.java -> {
                DirectCallWidget().update(this, AppWidgetId(currentWidgetId))
            }
            DirectMessageWidgetReceiver::class.java -> {
                DirectMessageWidget().update(this, AppWidgetId(currentWidgetId))
            }
        }
    }

    // isNew is passed as true here, so every call is finished as a newly added widget, whatever
    // the caller was doing.
    finishContactConfiguration(
        isNew = true,
        currentWidgetId = currentWidgetId
    )
}
