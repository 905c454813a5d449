package com.quarora.app.presentation.widgets.quickaction

import androidx.compose.runtime.Composable
import androidx.glance.GlanceModifier
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box

/** Styling tier of a quick-action glass widget. */
enum class PremiumAppearance { Major }

/**
 * Holds a quick-action bar. At the Major tier the content draws its own glass panel, so the
 * container only lays it out centred.
 */
@Composable
fun GlassWidgetContainer(
    tier: PremiumAppearance,
    modifier: GlanceModifier = GlanceModifier,
    content: @Composable () -> Unit,
) {
    // The container draws nothing of its own. It centres the content in a Box that carries the
    // caller's modifier.
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        content()
    }
}
