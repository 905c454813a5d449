/*
 * Renders a home-screen widget body for one CPU snapshot, using Glance composables on a themed
 * background that fills the widget. The size tier picks one of two layouts: the SMALL tier shows a
 * glyph, the total usage percentage and a label, and every other tier adds more detail. The larger
 * layout adds an optional temperature line, a core count and a bar image supplied by the caller.
 * All text sizes are base values multiplied by the widget font scale, and both usage numbers use
 * the theme's accent color.
 */
package com.quarora.app.presentation.widgets.system.cpu.ui

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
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
import com.quarora.app.domain.model.CpuSnapshot

/**
 * The bars bitmap must already be drawn by the caller, and it appears only in the larger layout
 * when the snapshot has core usages.
 */
@Composable
fun CpuMonitorContent(s: CpuSnapshot, bars: Bitmap) {
    // Every font size below is multiplied by this factor: a base of 44 at a scale of 0.8 gives
    // 35.2sp.
    val fontScale = widgetFontScale()
    // Only WidgetSizeTier.SMALL takes the compact branch; any other tier gets the detailed layout.
    val tier = widgetSizeTier()

    Box(
        modifier = with(WidgetThemeHelper) {
            // `with(WidgetThemeHelper)` brings the themedWidgetBackground extension into scope, so
            // the background is applied to a box that fills the widget.
            GlanceModifier.fillMaxSize()
                .themedWidgetBackground()
        },
        contentAlignment = Alignment.Center,
    ) {
        if (tier == WidgetSizeTier.SMALL) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = "\u2699\uFE0F",
                    style = TextStyle(fontSize = (24 * fontScale).sp),
                )
                // "%.0f%%" rounds to a whole percent, so 37.6 becomes "38%"; String.format uses
                // the default locale here. The accent color is read from the current Glance
                // context on each composition.
                Text(
                    text = "%.0f%%".format(s.totalUsagePct),
                    style = TextStyle(
                        color = ColorProvider(Color(WidgetThemeHelper.getAccentArgb(LocalContext.current))),
                        fontSize = (30 * fontScale).sp,
                        fontWeight = WidgetThemeHelper.widgetFontWeight(),
                        fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily,
                    ),
                )
                Text(
                    text = "CPU",
                    style = TextStyle(
                        color = ColorProvider(R.color.literary_label),
                        fontSize = (12 * fontScale).sp,
                        fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily,
                    ),
                )
            }
        } else {
            // The padding goes through widgetSpacing instead of a fixed dp value, so it follows
            // the widget's spacing rules.
            Column(
                modifier = GlanceModifier.padding(widgetSpacing(14f)),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = "\u2699\uFE0F CPU",
                    style = TextStyle(
                        color = ColorProvider(R.color.literary_label),
                        fontSize = (12 * fontScale).sp,
                        fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily,
                    ),
                )
                Text(
                    text = "%.0f%%".format(s.totalUsagePct),
                    style = TextStyle(
                        color = ColorProvider(Color(WidgetThemeHelper.getAccentArgb(LocalContext.current))),
                        fontSize = (44 * fontScale).sp,
                        fontWeight = WidgetThemeHelper.widgetFontWeight(),
                        fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily,
                    ),
                )

                // The temperature line is left out entirely when the snapshot has no temperature;
                // when there is one, "%.1f" turns 41.27 into "41.3°C".
                s.temperatureCelsius?.let { temp ->
                    Text(
                        text = "%.1f\u00B0C".format(temp),
                        style = TextStyle(
                            color = ColorProvider(R.color.literary_label),
                            fontSize = (13 * fontScale).sp,
                            fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily,
                        ),
                    )
                }

                // The core count and bar image show only when there is at least one core usage, so
                // an empty list hides both and leaves the bitmap unused.
                if (s.coreUsages.isNotEmpty()) {
                    Text(
                        text = "${s.coreUsages.size} cores",
                        style = TextStyle(
                            color = ColorProvider(R.color.literary_label),
                            fontSize = (12 * fontScale).sp,
                            fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily,
                        ),
                    )
                    // FillBounds stretches the bitmap to the full width and a height of 24dp
                    // without keeping its aspect ratio, and the top padding keeps it apart from
                    // the core count.
                    Image(
                        provider = ImageProvider(bars),
                        contentDescription = "CPU cores",
                        modifier = GlanceModifier.fillMaxWidth().height(24.dp)
                            .padding(top = widgetSpacing(4f)),
                        contentScale = ContentScale.FillBounds,
                    )
                }
            }
        }
    }
}
