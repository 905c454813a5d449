/*
 * Loads a wallpaper's thumbnail through Coil's shared image loader. It extracts colors from the
 * decoded bitmap and publishes them to ambientColors on the main thread.
 */
package com.quarora.app.presentation.main

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import coil.Coil
import coil.request.ImageRequest
import com.quarora.app.data.wallpaper.DriveWallpaper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadAmbientColors(
    context: Context,
    wallpaper: DriveWallpaper,
    ambientColors: MutableState<Pair<Color, Color>>,
) {
    // Any exception thrown inside is caught and discarded, including a failed load, so
    // ambientColors keeps its previous value.
    runCatching {
        val request = ImageRequest.Builder(context)
            .data(wallpaper.thumbnailUrl)
            .allowHardware(false)
            .build()
        val result =
            Coil
                .imageLoader(context = context)
                .execute(request)
        val bitmap = (result.drawable as? BitmapDrawable)?.bitmap
        // A non-bitmap drawable or an error result leaves the bitmap null and skips the update.
        if (bitmap != null) {
            val colors = extractDominantColors(bitmap)
            withContext(Dispatchers.Main) {
                ambientColors.value = colors
            }
        }
    }
}
