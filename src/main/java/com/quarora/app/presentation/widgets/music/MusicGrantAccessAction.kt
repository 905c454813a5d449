/*
 * Runs when the widget element bound to this callback is tapped and calls
 * MusicPlayerController.openNotificationAccessSettings; the widget id and parameters go unused.
 */
package com.quarora.app.presentation.widgets.music

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback

class MusicGrantAccessAction : ActionCallback {
    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters,
    ) {
        MusicPlayerController.openNotificationAccessSettings(context)
    }
}
