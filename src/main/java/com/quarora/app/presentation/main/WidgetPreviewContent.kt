package com.quarora.app.presentation.main

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** What the customize screens set for the preview: accent, background on/off, its shape and style, size label. */
val LocalPreviewAccent = compositionLocalOf { Color.White }
/**
 * These defaults apply wherever no customize screen provides a value: white accent, background on,
 * 20 dp rounded corners, style 0 and Medium size.
 */
val LocalPreviewBackgroundEnabled = compositionLocalOf { true }
val LocalPreviewBackgroundShape = compositionLocalOf<Shape> { RoundedCornerShape(20.dp) }
val LocalPreviewBackgroundStyle = compositionLocalOf { 0 }
val LocalPreviewSize = compositionLocalOf { "Medium" }

/**
 * Home-screen cells of a size label: Small 2x2, Medium 4x2, Large 4x4, and "AxB" or "Slim (AxB)"
 * as written; anything else counts as 2x2.
 */
internal fun widgetCells(sizeLabel: String): Pair<Int, Int> = when (sizeLabel) {
    "Small" -> 2 to 2
    "Medium" -> 4 to 2
    "Large" -> 4 to 4
    else -> Regex("(\\d)x(\\d)").find(sizeLabel)?.destructured?.let { (c, r) -> c.toInt() to r.toInt() } ?: (2 to 2)
}

/**
 * The preview of the widget behind [receiverClass]: its catalog emoji and its cells on a glass tile
 * with the proportions of [sizeLabel], drawn in the preview accent and background shape.
 */
@Composable
fun WidgetPreviewContent(receiverClass: Class<*>, sizeLabel: String) {
    // Matches the base class or either size variant. With no match, info is null and the emoji
    // text is empty.
    val info = remember(receiverClass) {
        AllWidgetCatalog.firstOrNull { receiverClass == it.receiverClass || receiverClass == it.smallVariant || receiverClass == it.largeVariant }
    }
    val accent = LocalPreviewAccent.current
    val shape = LocalPreviewBackgroundShape.current
    // For example, "Medium" gives 4 and 2, and "Slim (4x1)" gives 4 and 1.
    val (cols, rows) = widgetCells(sizeLabel)
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // matchHeightConstraintsFirst sizes by height first, so a 4x2 tile is twice as wide as it
        // is tall and still fits a short preview area.
        Box(
            modifier = Modifier
                .aspectRatio(cols.toFloat() / rows, matchHeightConstraintsFirst = true)
                .then(
                    if (LocalPreviewBackgroundEnabled.current) {
                        // Clipping before the background keeps the 8% white fill inside the shape,
                        // and the border uses the same shape at half the accent's alpha. With the
                        // background off, only the padding remains.
                        Modifier.clip(shape).background(Color.White.copy(alpha = 0.08f)).border(1.dp, accent.copy(alpha = 0.5f), shape)
                    } else Modifier
                )
                .padding(8.dp),
            contentAlignment = Alignment.Center,
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(text = info?.previewEmoji.orEmpty(), color = accent, fontSize = 26.sp)
                Text(text = "${cols}x$rows", color = accent.copy(alpha = 0.7f), fontSize = 11.sp)
            }
        }
    }
}
