/*
 * Draws one Glance widget tile as three centred lines of text over a drawable background: an icon
 * glyph, a bold value, then a small label. All three font sizes are multiplied by the same widget
 * font scale.
 */
package com.quarora.app.core.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.ImageProvider
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

import com.quarora.app.R
import com.quarora.app.core.util.WidgetThemeHelper

@Composable
internal fun WidgetTile(
    modifier: GlanceModifier,
    icon: String,
    iconColor: ColorProvider,
    value: String,
    label: String,
) {
    // Read once so the three sizes keep their ratio. A factor of 1.2, for example, gives 24, 26.4
    // and 13.2 sp.
    val fontScale = widgetFontScale()
    Box(
        modifier = modifier
            .background(ImageProvider(R.drawable.tile_background)),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The icon is text, not an image, so its colour comes from iconColor through the text
            // style rather than from a tint.
            Text(
                text = icon,
                style = TextStyle(
                    color = iconColor,
                    fontSize = (20 * fontScale).sp,
                ),
            )
            // The value is the largest and only bold line, so it carries the tile's emphasis. The
            // label below it shares the same font family at about half the size.
            Text(
                text = value,
                style = TextStyle(
                    color = ColorProvider(R.color.widget_text_primary),
                    fontSize = (22 * fontScale).sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily,
                ),
            )
            Text(
                text = label,
                style = TextStyle(
                    color = ColorProvider(R.color.literary_label),
                    fontSize = (11 * fontScale).sp,
                    fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily,
                ),
            )
        }
    }
}
