/*
 * Declares the parameter key that carries the game action type to callbacks.
 */
package com.quarora.app.presentation.widgets.game

import androidx.glance.action.ActionParameters

val GameActionParam = ActionParameters.Key<String>("game_action_type")
