package com.quarora.app.presentation.main

import androidx.compose.runtime.MutableState

/** Resets [isPreviewingWallpaperState] when the current screen is not the wallpapers screen. */
internal class WallpaperPreviewReset(
    private val activity: MainActivity,
    private val isPreviewingWallpaperState: MutableState<Boolean>,
) {
    suspend fun execute() {
        // Leaves the flag untouched while the wallpapers screen is shown; anywhere else it is
        // forced to false.
        if (activity.currentScreen is AppScreen.PhoneWallpapers) return
        MainActivity.setIsPreviewingWallpaper(isPreviewingWallpaperState, false)
    }
}
