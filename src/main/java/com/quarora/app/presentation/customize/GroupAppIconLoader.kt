/*
 * Loads an installed app's icon from the package manager and shows it clipped to a circle.
 * GroupAppIconImage holds a nullable bitmap state remembered per package name. A LaunchedEffect
 * keyed on the same name runs loadGroupAppIcon on the IO dispatcher, which fills that state. Until
 * the state is filled, a faint filled circle of the same size is drawn.
 */
package com.quarora.app.presentation.customize

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.graphics.asImageBitmap
import androidx.core.graphics.drawable.toBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The icon is rasterised at 96 by 96 pixels whatever size it is drawn at. Any exception, such as
 * the package not being found, is caught and ignored, so the state stays null and the placeholder
 * remains.
 */
fun loadGroupAppIcon(
    context: Context,
    packageName: String,
    iconBitmap: MutableState<ImageBitmap?>
) {
    try {
        val drawable = context.packageManager.getApplicationIcon(packageName)
        setGroupAppIconBitmap(iconBitmap, drawable.toBitmap(96, 96).asImageBitmap())
    } catch (_: Exception) {
    }
}

/**
 * Called from loadGroupAppIcon, which runs on the IO dispatcher.
 */
internal fun setGroupAppIconBitmap(state: MutableState<ImageBitmap?>, bitmap: ImageBitmap) {
    state.value = bitmap
}

/** An app's icon in a circle, loaded off the main thread; an empty circle shows until it is loaded. */
@Composable
fun GroupAppIconImage(packageName: String, size: Dp) {
    val context = LocalContext.current
    // Keying remember on packageName resets the state to null when the row shows a different app,
    // so the previous app's icon is not kept.
    val iconBitmap = remember(packageName) { mutableStateOf<ImageBitmap?>(null) }
    LaunchedEffect(packageName) {
        withContext(Dispatchers.IO) { loadGroupAppIcon(context, packageName, iconBitmap) }
    }
    val icon = iconBitmap.value
    if (icon != null) {
        Image(bitmap = icon, contentDescription = null, modifier = Modifier.size(size).clip(CircleShape))
    } else {
        Box(Modifier.size(size).background(Color.White.copy(alpha = 0.08f), CircleShape))
    }
}
