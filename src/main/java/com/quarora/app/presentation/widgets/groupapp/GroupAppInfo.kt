/*
 * Holds one app's package, name and emoji, plus an optional icon bitmap that is null by default.
 */
package com.quarora.app.presentation.widgets.groupapp

import android.graphics.Bitmap

data class GroupAppInfo(
    val pkg: String,
    val name: String,
    val emoji: String,
    val icon: Bitmap? = null
)
