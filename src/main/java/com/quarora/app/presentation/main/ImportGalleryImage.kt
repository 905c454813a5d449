/*
 * Copies a gallery image into a cache folder, wraps the copy as a local wallpaper, and adds it to
 * the shared list and the preview. The copy runs in the caller's context, and only the state
 * update and the error toast switch to the main thread.
 */
package com.quarora.app.presentation.main

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.quarora.app.data.wallpaper.DriveWallpaper

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun importGalleryImage(
    context: Context,
    uri: Uri,
    wallpapers: MutableState<List<DriveWallpaper>>,
    previewWallpaper: MutableState<DriveWallpaper?>,
) {
    try {
        // A null stream ends the import silently, with no toast.
        val inputStream = context.contentResolver.openInputStream(uri) ?: return
        val customDir = File(context.cacheDir, "custom_wallpapers")
        customDir.mkdirs()
        val mimeType = context.contentResolver.getType(uri)
        // A MIME type containing gif keeps the gif extension, and every other type, unknown ones
        // included, is saved as jpg.
        val ext =
            if (mimeType != null && mimeType.contains("gif", ignoreCase = true)) "gif" else "jpg"
        // One timestamp names both the file and the id, so the two match.
        val timestamp = System.currentTimeMillis()
        val outFile = File(customDir, "custom_wallpaper_$timestamp.$ext")
        FileOutputStream(outFile).use { output -> inputStream.copyTo(output) }
        val customWallpaper =
            DriveWallpaper(
                id = "custom_$timestamp",
                name = "Custom Wallpaper",
                category = "Custom",
                fileId = "",
                localUri = outFile.absolutePath,
            )
        withContext(Dispatchers.Main) {
            addCustomWallpaper(customWallpaper, wallpapers, previewWallpaper)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { showGalleryLoadError(context) }
    }
}
