/*
 * Runs on a tap of the bound widget element and forwards the context to
 * MusicPlayerController.previous; the widget id and parameters play no part.
 */
package com.quarora.app.presentation.widgets.music

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback

class MusicPreviousAction : ActionCallback {
    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters,
    ) {
        MusicPlayerController.previous(context)
    }
}
