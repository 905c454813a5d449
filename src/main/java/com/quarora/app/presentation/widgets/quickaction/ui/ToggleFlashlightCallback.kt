package com.quarora.app.presentation.widgets.quickaction.ui

import android.content.Context

import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.updateAll

import com.quarora.app.presentation.widgets.quickaction.ActionHubWidget
import com.quarora.app.presentation.widgets.quickaction.FlashlightController
import com.quarora.app.presentation.widgets.quickaction.FlashlightWidget

/**
 * Glance action handler for the flashlight toggle.
 * Toggles the camera torch and refreshes the Flashlight + Action Hub widgets.
 */
class ToggleFlashlightCallback : ActionCallback {
    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters
    ) {
        // The returned value is used directly as the success signal. A false result shows the
        // toast and skips both widget refreshes.
        val newState = FlashlightController.toggle(context)
        if (!newState) {
            // Toggling failed; let the user know.
            showToast(context, "Flashlight is not available on this device")
            return
        }
        // Both widgets are redrawn, so each one shows the current torch state and not just the
        // widget that was tapped.
        FlashlightWidget().updateAll(context)
        ActionHubWidget().updateAll(context)
    }
}
