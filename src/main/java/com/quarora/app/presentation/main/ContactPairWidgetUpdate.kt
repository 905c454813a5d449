/*
 * Refreshes one placed pair widget after a contact is chosen, then hands control back to the
 * activity. The widget type comes from the stored receiver class: ContactPairWidgetReceiver gets
 * the contact-pair widget, and any other receiver gets the direct-call pair widget.
 */
package com.quarora.app.presentation.main

import android.annotation.SuppressLint

import androidx.glance.appwidget.AppWidgetId

import com.quarora.app.presentation.widgets.contact.ContactPairWidgetClass
import com.quarora.app.presentation.widgets.contact.ContactPairWidgetReceiver
import com.quarora.app.presentation.widgets.contact.DirectCallPairWidgetClass

/** Updates the contact-call or direct-call pair widget after selection. */
internal class ContactPairWidgetUpdate(
    private val activity: MainActivity,
    private val currentWidgetId: Int,
    private val contactWidgetInfo: WidgetInfo,
) {
    @SuppressLint("RestrictedApi")
    suspend fun execute() {
        // A failed refresh is swallowed, so configuration still finishes and reports success
        // below.
        runCatching {
            if (contactWidgetInfo.receiverClass == ContactPairWidgetReceiver::class.java) {
                ContactPairWidgetClass().update(activity, AppWidgetId(currentWidgetId))
            } else {
                DirectCallPairWidgetClass().update(activity, AppWidgetId(currentWidgetId))
            }
        }
        activity.finishContactConfiguration(true, currentWidgetId)
    }
}
