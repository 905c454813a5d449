/*
 * A click handler bound at construction to one wallpaper, which it sets as the current preview
 * each time it is called.
 */
package com.quarora.app.presentation.main

import androidx.compose.runtime.MutableState

import com.quarora.app.data.wallpaper.DriveWallpaper

internal class PreviewWallpaperSelect(
    private val wallpaper: DriveWallpaper,
    private val previewWallpaper: MutableState<DriveWallpaper?>,
) : () -> Unit {
    override fun invoke() = select()

    fun select() {
        previewWallpaper.value = wallpaper
    }
}
