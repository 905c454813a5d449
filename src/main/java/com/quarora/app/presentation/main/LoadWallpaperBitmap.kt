/*
 * Gets the full bitmap for a wallpaper from its local file when it has one, and from the Drive
 * repository otherwise.
 */
package com.quarora.app.presentation.main

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.quarora.app.data.wallpaper.DriveWallpaper
import com.quarora.app.data.wallpaper.GoogleDriveWallpaperRepository

import java.io.File

internal suspend fun loadWallpaperBitmap(wallpaper: DriveWallpaper): Bitmap? {
    val localUri = wallpaper.localUri
    // A local wallpaper whose file is gone yields null and never falls back to a download.
    if (localUri != null) {
        val file = File(localUri)
        return if (file.exists()) {
            BitmapFactory.decodeFile(file.absolutePath)
        } else {
            null
        }
    }
    return GoogleDriveWallpaperRepository.downloadFullWallpaperBitmap(wallpaper)
}
