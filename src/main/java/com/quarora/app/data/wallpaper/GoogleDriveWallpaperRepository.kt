package com.quarora.app.data.wallpaper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.quarora.app.BuildConfig
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The wallpapers of the Google Drive folder [BuildConfig.GOOGLE_DRIVE_FOLDER_ID]: each sub-folder is
 * a category and the images in it are its wallpapers. The listing comes from the Drive files API at
 * [listHost], the images from [imageHost] (see [DriveWallpaper.fullQualityUrl]). Each host is read
 * from a system property, defaulting to the real one, so runs can point it at a stand-in on this
 * machine. Any failure, such as the placeholder folder id or no network, lists nothing.
 */
object GoogleDriveWallpaperRepository {
    /**
     * The getters read these properties on every access, so a change takes effect on the next
     * request.
     */
    const val LIST_HOST_PROPERTY = "quarora.wallpaper.list_host"
    const val IMAGE_HOST_PROPERTY = "quarora.wallpaper.image_host"
    private const val FOLDER_MIME = "application/vnd.google-apps.folder"

    val listHost: String get() = System.getProperty(LIST_HOST_PROPERTY) ?: "https://www.googleapis.com"
    val imageHost: String get() = System.getProperty(IMAGE_HOST_PROPERTY) ?: "https://lh3.googleusercontent.com"

    suspend fun fetchWallpapers(folderId: String = BuildConfig.GOOGLE_DRIVE_FOLDER_ID): List<DriveWallpaper> =
        withContext(Dispatchers.IO) {
            // One failed listing, root or sub-folder, empties the whole result.
            runCatching {
                // Only direct sub-folders become categories, so images in the root folder are not
                // listed. The name drops the last extension: "a.b.png" becomes "a.b".
                listChildren(folderId).filter { it.third == FOLDER_MIME }.flatMap { (categoryId, category, _) ->
                    listChildren(categoryId).filter { it.third.startsWith("image/") }.map { (fileId, name, _) ->
                        DriveWallpaper(id = fileId, name = name.substringBeforeLast('.'), category = category, fileId = fileId)
                    }
                }
            }.getOrDefault(emptyList())
        }

    /** (id, name, mimeType) of each file in the folder [parentId]. */
    private fun listChildren(parentId: String): List<Triple<String, String, String>> {
        val query = URLEncoder.encode("'$parentId' in parents", "UTF-8")
        val connection = (URL("$listHost/drive/v3/files?q=$query&fields=files(id,name,mimeType)&pageSize=1000")
            .openConnection() as HttpURLConnection).apply {
            connectTimeout = 15_000
            readTimeout = 15_000
        }
        // Error status codes make inputStream throw, and the connection is closed either way.
        val text = try { connection.inputStream.bufferedReader().readText() } finally { connection.disconnect() }
        val files = JSONObject(text).getJSONArray("files")
        return (0 until files.length()).map { i ->
            val f = files.getJSONObject(i)
            // A missing mimeType reads as "", which matches neither the folder nor the image
            // filter.
            Triple(f.getString("id"), f.getString("name"), f.optString("mimeType"))
        }
    }

    /** The full-size image, or null when it can't be fetched or decoded. */
    suspend fun downloadFullWallpaperBitmap(wallpaper: DriveWallpaper): Bitmap? = withContext(Dispatchers.IO) {
        runCatching {
            val connection = (URL(wallpaper.fullQualityUrl).openConnection() as HttpURLConnection).apply {
                connectTimeout = 15_000
                // Full images get twice the listing's read timeout.
                readTimeout = 30_000
            }
            // decodeStream returns null for data it can't decode.
            try { connection.inputStream.use { BitmapFactory.decodeStream(it) } } finally { connection.disconnect() }
        }.getOrNull()
    }
}
