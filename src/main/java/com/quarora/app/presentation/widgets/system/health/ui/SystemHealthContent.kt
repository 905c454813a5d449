/*
 * Draws a Glance home-screen widget from a SystemHealthSnapshot. It shows an overall score,
 * coloured and labelled by thresholds, and on larger sizes adds four metric rows, each with text
 * and a progress-bar bitmap drawn by the caller. SystemHealthContent picks the layout from
 * widgetSizeTier. MetricRow is only called on tiers other than SMALL, so the SMALL layout ignores
 * the four bitmaps. All text sizes are multiplied by widgetFontScale.
 */
package com.quarora.app.presentation.widgets.system.health.ui

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.GlanceModifier
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.ContentScale
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.quarora.app.R
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.ui.widgetSizeTier
import com.quarora.app.core.ui.widgetSpacing
import com.quarora.app.core.ui.WidgetSizeTier
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.domain.model.SystemHealthSnapshot

@Composable
private fun MetricRow(label: String, value: String, bar: Bitmap) {
    val fontScale = widgetFontScale()
    Column(
        modifier = GlanceModifier.fillMaxWidth().padding(top = widgetSpacing(6f))
    ) {
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label uses a fixed colour resource, while the value follows the theme's primary
            // text colour.
            Text(label, style = TextStyle(color = ColorProvider(R.color.literary_label), fontSize = (12 * fontScale).sp))
            // This empty weighted Box takes up the leftover width, pushing the value text to the
            // right edge.
            Box(modifier = GlanceModifier.defaultWeight()) {}
            Text(value, style = TextStyle(color = WidgetThemeHelper.primaryTextColorProvider(), fontSize = (12 * fontScale).sp))
        }
        // Progress bar as image
        Image(
            provider = ImageProvider(bar),
            contentDescription = label,
            modifier = GlanceModifier.fillMaxWidth().height(6.dp),
            contentScale = ContentScale.FillBounds
        )
    }
}

@Composable
fun SystemHealthContent(
    snapshot: SystemHealthSnapshot,
    batBar: Bitmap, ramBar: Bitmap, cpuBar: Bitmap, stoBar: Bitmap
) {
    val fontScale = widgetFontScale()
    val tier = widgetSizeTier()
    // The colour thresholds differ from the label thresholds, and every comparison is strict. For
    // example, 65 gives the accent colour with "Good", 45 gives the warning colour with "Fair",
    // and exactly 40 gives the critical colour with "Critical".
    val scoreColor = when {
        snapshot.overallScore > 70 -> ColorProvider(Color(WidgetThemeHelper.getAccentArgb(LocalContext.current)))
        snapshot.overallScore > 40 -> ColorProvider(R.color.system_battery_warn)
        else -> ColorProvider(R.color.system_battery_critical)
    }
    val scoreLabel = when {
        snapshot.overallScore > 80 -> "Excellent"
        snapshot.overallScore > 60 -> "Good"
        snapshot.overallScore > 40 -> "Fair"
        else -> "Critical"
    }

    Box(
        modifier = WidgetThemeHelper.themedWidgetBackground(GlanceModifier.fillMaxSize()),
        contentAlignment = Alignment.Center
    ) {
        // The SMALL tier shows only the score and its label, centred in the widget.
        if (tier == WidgetSizeTier.SMALL) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    snapshot.overallScore.toString(),
                    style = TextStyle(
                        color = scoreColor,
                        fontSize = (34 * fontScale).sp,
                        fontWeight = WidgetThemeHelper.widgetFontWeight()
                    )
                )
                Text(scoreLabel, style = TextStyle(color = ColorProvider(R.color.literary_label), fontSize = (13 * fontScale).sp))
            }
        } else {
            Column(modifier = GlanceModifier.fillMaxSize().padding(widgetSpacing(12f))) {
                Row(modifier = GlanceModifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text("SYSTEM HEALTH", style = TextStyle(color = ColorProvider(R.color.literary_label), fontSize = (12 * fontScale).sp))
                    Box(modifier = GlanceModifier.defaultWeight()) {}
                    // Two spaces separate the label from the number, for example "Good  65".
                    Text("$scoreLabel  ${snapshot.overallScore}", style = TextStyle(color = scoreColor, fontSize = (18 * fontScale).sp, fontWeight = WidgetThemeHelper.widgetFontWeight()))
                }
                MetricRow("🔋 Battery", "${snapshot.battery.level}%", batBar)
                // RAM is shown as raw megabytes used out of the total, not as a percentage.
                MetricRow("🧠 RAM", "${snapshot.ram.usedMb}/${snapshot.ram.totalMb}MB", ramBar)
                // "%.0f%%" rounds to a whole number, and %% prints a literal percent sign, so 37.6
                // becomes "38%".
                MetricRow("⚙️ CPU", "%.0f%%".format(snapshot.cpu.totalUsagePct), cpuBar)
                // usedFraction runs from 0 to 1, so it is scaled by 100 before formatting; 0.42
                // becomes "42%".
                MetricRow("💾 Storage", "%.0f%%".format(snapshot.storage.usedFraction * 100), stoBar)
            }
        }
    }
}
