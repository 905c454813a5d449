/*
 * Draws one RamSnapshot inside a full-size themed box, choosing the layout by the widget's size
 * tier. The SMALL tier shows only an emoji and the used megabytes. Every other tier shows a label,
 * used over total MB, the caller's pre-rendered usage bar and the available MB. Each font size is
 * a base sp value multiplied by the widget font scale, so all the text grows or shrinks together.
 */
package com.quarora.app.presentation.widgets.system.ram.ui

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.ContentScale
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.quarora.app.R
import com.quarora.app.core.ui.WidgetSizeTier
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.ui.widgetSizeTier
import com.quarora.app.core.ui.widgetSpacing
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.domain.model.RamSnapshot

/* ──────────────────────────────────────────────────────────────────
   🧠 RAM CONTENT — tier-aware
   ────────────────────────────────────────────────────────────────── */
@Composable
internal fun RamContent(s: RamSnapshot, bar: Bitmap) {
    // Scale factor applied to every base size below; for example, with fs = 1.5 the 20sp figures
    // render at 30sp.
    val fs = widgetFontScale()
    val tier = widgetSizeTier()

    // The box fills the widget and centres its column, so both layouts sit in the middle whatever
    // the widget size.
    Box(
        modifier = WidgetThemeHelper.themedWidgetBackground(GlanceModifier.fillMaxSize()),
        contentAlignment = Alignment.Center,
    ) {
        // Only SMALL gets the compact layout; any other tier falls through to else, including
        // tiers added later.
        when (tier) {
            WidgetSizeTier.SMALL -> {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // The emoji has no colour set, so it keeps its own glyph colours whatever the
                    // theme.
                    Text("🧠", style = TextStyle(fontSize = (24 * fs).sp))
                    // The compact layout shows used MB only, because total and available would not
                    // fit.
                    Text(
                        "${s.usedMb} MB",
                        style = TextStyle(
                            color = WidgetThemeHelper.primaryTextColorProvider(),
                            fontSize = (20 * fs).sp, fontWeight = WidgetThemeHelper.widgetFontWeight(),
                        ),
                    )
                }
            }
            else -> {
                // The padding goes through widgetSpacing, so the 14f base may be adjusted by that
                // helper rather than applied as a fixed 14dp.
                Column(
                    modifier = GlanceModifier.padding(
                        all = widgetSpacing(14f)
                    ),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The label colour comes from a colour resource, not from the theme helper
                    // used for the main figures.
                    Text("🧠 RAM", style = TextStyle(color = ColorProvider(R.color.literary_label), fontSize = (12 * fs).sp,))
                    Text(
                        "${s.usedMb} / ${s.totalMb} MB",
                        style = TextStyle(
                            color = WidgetThemeHelper.primaryTextColorProvider(),
                            fontSize = (20 * fs).sp, fontWeight = WidgetThemeHelper.widgetFontWeight(),
                        ),
                    )
                    // The bar is drawn elsewhere and passed in. FillBounds stretches it to the
                    // full width and 14dp height regardless of the bitmap's own aspect ratio.
                    Image(
                        provider = ImageProvider(bar),
                        contentDescription = "RAM usage",
                        modifier = GlanceModifier.fillMaxWidth().height(14.dp)
                            .padding(vertical = widgetSpacing(6f)),
                        contentScale = ContentScale.FillBounds,
                    )
                    // The accent is read as an ARGB int from the current context and wrapped as a
                    // fixed colour, so this line follows the accent setting rather than the
                    // primary text colour.
                    Text(
                        "Available: ${s.availableMb} MB",
                        style = TextStyle(
                            color = ColorProvider(Color(WidgetThemeHelper.getAccentArgb(LocalContext.current))),
                            fontSize = (14 * fs).sp,
                        ),
                    )
                }
            }
        }
    }
}
