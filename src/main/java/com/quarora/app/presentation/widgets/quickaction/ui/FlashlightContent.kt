/*
 * Renders the flashlight widget tile as one full-size image whose icon follows isOn. The whole box
 * is wired to toggleFlashlightAction, so a tap anywhere on the tile runs that callback.
 */
package com.quarora.app.presentation.widgets.quickaction.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.LocalContext
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.action.clickable
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.ContentScale
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding

import com.quarora.app.R

@Composable
internal fun FlashlightContent(isOn: Boolean) {
    val iconRes = if (isOn) R.drawable.ic_qa_flashlight_on else R.drawable.ic_qa_flashlight_off
    val context = LocalContext.current
    // Uses the Glance context read just above, so this has to run inside Glance composition.
    val iconBmp = quickActionTileBitmap(context, iconRes)

    // The padding sits on the Image rather than the Box, so the clickable area still fills the
    // whole tile while the icon is inset by 8dp.
    Box(
        modifier = GlanceModifier.fillMaxSize().clickable(toggleFlashlightAction()),
        contentAlignment = Alignment.Center
    ) {
        Image(
            provider = ImageProvider(iconBmp),
            contentDescription = "Flashlight",
            modifier = GlanceModifier.fillMaxSize().padding(8.dp),
            contentScale = ContentScale.Fit
        )
    }
}
