package com.quarora.app.presentation.customize

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.core.graphics.drawable.toBitmap

fun loadGroupAppIcon(
    context: Context,
    packageName: String,
    iconBitmap: MutableState<ImageBitmap?>
) {
    // Any failure, such as an uninstalled package, leaves the current bitmap unchanged. Icons are
    // rasterized at 96x96.
    try {
        val drawable = context.packageManager.getApplicationIcon(packageName)
        setGroupAppIconBitmap(iconBitmap, drawable.toBitmap(96, 96).asImageBitmap())
    } catch (_: Exception) {
    }
}
