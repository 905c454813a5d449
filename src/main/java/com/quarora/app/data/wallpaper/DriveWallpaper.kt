/*
 * Holds one wallpaper's metadata; both image URLs use the local URI when it is set, otherwise a
 * URL built from imageHost and fileId.
 */
package com.quarora.app.data.wallpaper

data class DriveWallpaper(
    val id: String,
    val name: String,
    val category: String,
    val fileId: String,
    val localUri: String? = null
) {
    val fullQualityUrl: String get() = localUri ?: "${GoogleDriveWallpaperRepository.imageHost}/d/$fileId=s0"
    val thumbnailUrl: String get() = localUri ?: "${GoogleDriveWallpaperRepository.imageHost}/d/$fileId=w400"
}
