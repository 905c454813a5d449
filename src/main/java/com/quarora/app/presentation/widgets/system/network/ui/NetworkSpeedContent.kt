/*
 * Renders one network speed snapshot as the body of a Glance widget on a themed background, with
 * the layout chosen by the widget's size tier. Small widgets show only an icon and the download
 * label. Larger widgets add a caption, padding and the upload label. Each font size is multiplied
 * by the scale read at the start, so a scale of 1.25 turns 24 into 30 sp.
 */
package com.quarora.app.presentation.widgets.system.network.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.quarora.app.R
import com.quarora.app.core.ui.WidgetSizeTier
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.ui.widgetSizeTier
import com.quarora.app.core.ui.widgetSpacing
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.domain.model.NetworkSpeedSnapshot

// ─── Network Speed Widget UI (Glance API) ────────────────────────────────────

@Composable
fun NetworkSpeedContent(s: NetworkSpeedSnapshot) {
    val fs   = widgetFontScale()
    // The tier is read once, and only the SMALL value takes the compact branch; every other tier
    // gets the full layout.
    val tier = widgetSizeTier()
    Box(modifier = with(WidgetThemeHelper) { GlanceModifier.fillMaxSize().themedWidgetBackground() }, contentAlignment = Alignment.Center) {
        if (tier == WidgetSizeTier.SMALL) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text("📶", style = TextStyle(fontSize = (24 * fs).sp))
                // The accent colour is looked up from the current Glance context when this
                // composes, so it follows the user's theme instead of a fixed resource colour.
                Text("↓ ${s.rxLabel}", style = TextStyle(color = ColorProvider(Color(WidgetThemeHelper.getAccentArgb(androidx.glance.LocalContext.current))), fontSize = (20 * fs).sp, fontWeight = WidgetThemeHelper.widgetFontWeight()))
            }
        } else {
            // The padding passes through widgetSpacing rather than being a raw 14 dp, which keeps
            // spacing consistent with other widgets.
            Column(modifier = GlanceModifier.padding(widgetSpacing(14f)), horizontalAlignment = Alignment.CenterHorizontally) {
                Text("📶 NETWORK SPEED", style = TextStyle(color = ColorProvider(R.color.literary_label), fontSize = (12 * fs).sp))
                Text("↓ ${s.rxLabel}", style = TextStyle(color = ColorProvider(Color(WidgetThemeHelper.getAccentArgb(androidx.glance.LocalContext.current))), fontSize = (24 * fs).sp, fontWeight = WidgetThemeHelper.widgetFontWeight()))
                // Upload uses a fixed resource colour, which keeps it visually distinct from the
                // accent-coloured download line above.
                Text("↑ ${s.txLabel}", style = TextStyle(color = ColorProvider(R.color.time_color_lavender), fontSize = (24 * fs).sp, fontWeight = WidgetThemeHelper.widgetFontWeight()))
            }
        }
    }
}
