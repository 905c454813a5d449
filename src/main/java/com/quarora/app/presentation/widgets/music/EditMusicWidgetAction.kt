/*
 * Builds the click action for editing a music widget. It runs EditMusicWidgetCallback with the
 * widget id stored under MusicAppWidgetIdKey, which the callback reads back.
 */
package com.quarora.app.presentation.widgets.music

import androidx.glance.action.Action
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.action.actionRunCallback

const val ACTION_EDIT_MUSIC_WIDGET =
    "com.quarora.app.ACTION_EDIT_MUSIC_WIDGET"

val MusicAppWidgetIdKey = ActionParameters.Key<Int>("music_app_widget_id")

fun openMusicEditAction(appWidgetId: Int): Action = actionRunCallback(
    EditMusicWidgetCallback::class.java,
    actionParametersOf(MusicAppWidgetIdKey to appWidgetId),
)
