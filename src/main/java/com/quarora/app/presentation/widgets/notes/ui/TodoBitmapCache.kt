package com.quarora.app.presentation.widgets.notes.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import java.io.File
import java.io.FileOutputStream

/**
 * Cache for Todo widget background bitmaps.
 * - backgroundCache (LruCache, max 5 items): in-memory cache.
 * - Disk cache: PNG files in cacheDir, read back when the memory cache misses.
 */
internal object TodoBitmapCache {
    /**
     * Holds at most five bitmaps by count, not by byte size.
     */
    private val backgroundCache = LruCache<String, Bitmap>(5)

    fun getBackground(context: Context, key: String): Bitmap? {
        // Check memory cache first
        backgroundCache.get(key)?.let { return it }

        // Check disk cache
        val file = File(context.cacheDir, "todo_bg_$key.png")
        if (file.exists()) {
            return try {
                // decodeFile returns null for an unreadable file; LruCache.put rejects null with
                // an exception, which the catch turns into a null result.
                val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                backgroundCache.put(key, bitmap)
                bitmap
            } catch (_: Exception) { null }
        }
        return null
    }

    /**
     * Memory and disk are both written; the disk copy lets a background survive the process being
     * killed.
     */
    fun putBackground(context: Context, key: String, bitmap: Bitmap) {
        // Put in memory cache
        backgroundCache.put(key, bitmap)
        // Put in disk cache
        val file = File(context.cacheDir, "todo_bg_$key.png")
        try {
            // Write failures are ignored, leaving only the in-memory copy; a partly written file
            // may remain on disk.
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            }
        } catch (_: Exception) {}
    }
}
