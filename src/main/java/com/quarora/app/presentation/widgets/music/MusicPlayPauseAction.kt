/*
 * Runs on a tap of the bound widget element and forwards the context to
 * MusicPlayerController.playPause; the tapped widget's id and parameters are unused.
 */
package com.quarora.app.presentation.widgets.music

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback

class MusicPlayPauseAction : ActionCallback {
    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters,
    ) {
        MusicPlayerController.playPause(context)
    }
}
