/*
 * Inserts an imported wallpaper first in the shared list and selects it for preview.
 */
package com.quarora.app.presentation.main

import androidx.compose.runtime.MutableState

import com.quarora.app.data.wallpaper.DriveWallpaper

internal fun addCustomWallpaper(
    customWallpaper: DriveWallpaper,
    wallpapers: MutableState<List<DriveWallpaper>>,
    previewWallpaper: MutableState<DriveWallpaper?>,
) {
    // Assigning a new list notifies observers, and earlier entries keep their order.
    wallpapers.value = listOf(customWallpaper) + wallpapers.value
    previewWallpaper.value = customWallpaper
}
