package com.quarora.app.presentation.widgets.quickaction.ui

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.action.clickable
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.ContentScale
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding

/**
 * Renders a single Quick Action cell.
 *
 * The tile bitmap is generated via [quickActionTileBitmap] and scaled into
 * the cell with [ContentScale.Fit]. Tapping anywhere in the cell launches
 * [actionId] via [quickAction].
 */
@Composable
fun SingleActionContent(
    @DrawableRes icon: Int,
    label: String,
    actionId: String
) {
    val context = LocalContext.current
    // The bitmap is built on every composition of this cell.
    val bitmap = quickActionTileBitmap(context, icon)
    Box(
        modifier = GlanceModifier.fillMaxSize().clickable(quickAction(actionId)),
        contentAlignment = Alignment.Center
    ) {
        Image(
            provider = ImageProvider(bitmap),
            contentDescription = label,
            modifier = GlanceModifier.fillMaxSize().padding(8.dp),
            contentScale = ContentScale.Fit
        )
    }
}
