/*
 * Draws one round, tappable quick-action button for a Glance app widget: a background image
 * clipped to a circle, with a single 18dp icon centered inside.
 */
package com.quarora.app.presentation.widgets.quickaction.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.action.Action
import androidx.glance.action.clickable
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.padding
import androidx.glance.layout.size

import com.quarora.app.R

@Composable
fun QuickActionChip(
    modifier: GlanceModifier,
    icon: Int,
    label: String,
    onClick: Action,
    showLabel: Boolean = true,
) {
    // The 1000dp corner radius is larger than half of any chip size, so the box rounds to a full
    // circle. Padding comes after clickable, so the padded margin still takes taps.
    Box(
        modifier = modifier
            .background(ImageProvider(R.drawable.wbg_quick_action_circle))
            .cornerRadius(1000.dp)
            .clickable(onClick)
            .padding(4.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Icon only; the label is used as the content description
        Image(
            provider = ImageProvider(icon),
            contentDescription = label,
            modifier = GlanceModifier.size(18.dp),
        )
    }
}
