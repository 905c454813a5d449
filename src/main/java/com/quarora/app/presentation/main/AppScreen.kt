/*
 * Sealed set of app screens; only AllWidgets and Notifications carry arguments.
 */
package com.quarora.app.presentation.main

sealed class AppScreen {
    object Home : AppScreen()
    /**
     * A null category leaves no category set.
     */
    data class AllWidgets(val category: WidgetCategory? = null) : AppScreen()
    object BatteryWidgets : AppScreen()
    object MusicWidgets : AppScreen()
    object PhoneWallpapers : AppScreen()
    object Favorites : AppScreen()
    object Settings : AppScreen()
    /**
     * Screen to return to, Home unless given.
     */
    data class Notifications(val returnTo: AppScreen = Home) : AppScreen()
}
