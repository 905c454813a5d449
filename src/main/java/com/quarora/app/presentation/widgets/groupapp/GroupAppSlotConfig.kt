/*
 * Pairs a slot's package name with its app name.
 */
package com.quarora.app.presentation.widgets.groupapp

data class GroupAppSlotConfig(
    val packageName: String,
    val appName: String
)
