/*
 * Holds the parameter key and the Action factories that widget UIs use to attach taps to
 * callbacks, plus the main-thread toast helper the callbacks call.
 */
package com.quarora.app.presentation.widgets.quickaction.ui

import android.content.Context
import android.widget.Toast
import androidx.glance.action.Action
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.action.actionRunCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * quickAction writes this key and LaunchQuickActionCallback reads it, so a change here applies to
 * both sides.
 */
internal val ActionIdKey = ActionParameters.Key<String>("quick_action_id")

fun quickAction(actionId: String): Action =
    actionRunCallback<LaunchQuickActionCallback>(
        actionParametersOf(ActionIdKey to actionId),
    )

internal suspend fun showToast(context: Context, message: String) {
    // Toast has to be created on the main thread. The suspend caller resumes once show() has
    // returned.
    withContext(Dispatchers.Main) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}

/**
 * Unlike quickAction, this passes empty ActionParameters, so every tap runs
 * ToggleFlashlightCallback with no id.
 */
fun toggleFlashlightAction(): Action =
    actionRunCallback<ToggleFlashlightCallback>(
        actionParametersOf(),
    )
