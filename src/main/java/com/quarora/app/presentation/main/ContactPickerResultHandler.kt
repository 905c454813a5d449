package com.quarora.app.presentation.main

import com.quarora.app.core.util.WidgetUpdateHelper

/** Handles the contact picker result callback. */
internal class ContactPickerResultHandler(
    private val activity: MainActivity,
    private val appWidgetId: Int,
) {
    /**
     * Reloads every installed widget before the configuration is finished, so the result is
     * reported only after the reload call returns.
     */
    suspend fun execute() {
        WidgetUpdateHelper.hardReloadInstalledWidgets(activity)
        activity.finishContactConfiguration(true, appWidgetId)
    }
}
