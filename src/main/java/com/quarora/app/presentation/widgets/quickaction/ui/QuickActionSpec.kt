package com.quarora.app.presentation.widgets.quickaction.ui

import androidx.glance.action.Action

/**
 * Spec for a single Quick Action tile.
 */
data class QuickActionSpec(
    val icon: Int,
    val label: String,
    val onClick: Action
)
