/*
 * Shows a short toast telling the user a gallery image could not load.
 */
package com.quarora.app.presentation.main

import android.content.Context
import android.widget.Toast

internal fun showGalleryLoadError(context: Context) {
    Toast.makeText(context, "Failed to load image from gallery", Toast.LENGTH_SHORT).show()
}
