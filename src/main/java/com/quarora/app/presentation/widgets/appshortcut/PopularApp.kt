/*
 * Describes one app shortcut; iconInset defaults to 8 and useInstalledIcon defaults to false.
 */
package com.quarora.app.presentation.widgets.appshortcut

data class PopularApp(
    val packageName: String,
    val iconRes: Int,
    val action: String,
    val brandColor: Int,
    val iconInset: Int = 8,
    val useInstalledIcon: Boolean = false
)
