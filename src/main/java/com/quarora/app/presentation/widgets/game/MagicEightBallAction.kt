/*
 * Declares a string action-parameter key that a Glance action can carry.
 */
package com.quarora.app.presentation.widgets.game

import androidx.glance.action.ActionParameters

val MagicEightBallActionParam = ActionParameters.Key<String>("magic_8ball_action_param")
