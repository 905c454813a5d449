/*
 * Refreshes the family or favorite-grid contact widget for the given id, chosen by isFamily, then
 * reports successful configuration to the activity.
 */
package com.quarora.app.presentation.main

import androidx.glance.appwidget.AppWidgetId

import com.quarora.app.presentation.widgets.contact.ContactFamilyWidget
import com.quarora.app.presentation.widgets.contact.ContactFavoriteGridWidget

/** Finishes configuration after a family or favorite-grid contact widget save. */
internal class ContactWidgetUpdate(
    private val activity: MainActivity,
    private val currentWidgetId: Int,
    private val isFamily: Boolean,
) {
    suspend fun execute() {
        // Errors from the refresh are dropped, so finishContactConfiguration still runs when the
        // update throws.
        runCatching {
            if (isFamily) {
                ContactFamilyWidget().update(activity, AppWidgetId(currentWidgetId))
            } else {
                ContactFavoriteGridWidget().update(activity, AppWidgetId(currentWidgetId))
            }
        }
        activity.finishContactConfiguration(true, currentWidgetId)
    }
}
