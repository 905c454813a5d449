/*
 * Draws a Glance battery widget design: a tappable centered card with an accent-colored title
 * above rows for level, capacity, voltage, health and device name. Battery4Content picks a scale
 * step and a font factor from sizePercent. It sizes an inner background box from the widget's
 * LocalSize and limits the padding to that box. It then fills a column with InfoLine rows. A tap
 * anywhere runs openBatteryEditAction for the given appWidgetId.
 */
package com.quarora.app.presentation.widgets.system.battery.designs.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.LocalSize
import androidx.glance.action.clickable
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

import com.quarora.app.R
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.domain.model.BatterySnapshot
import com.quarora.app.presentation.widgets.system.battery.designs.openBatteryEditAction

@Composable
fun Battery4Content(
    snapshot: BatterySnapshot,
    accentColorArgb: Int,
    backgroundEnabled: Boolean,
    backgroundStyle: Int,
    sizePercent: Int = 100,
    appWidgetId: Int,
) {
    val size = LocalSize.current
    // Only three steps apply: 120 or more gives 1.00, 80 or less gives 0.76, and anything between
    // (e.g. 100) gives 0.88. themeFontFactor uses the same thresholds.
    val s = if (sizePercent >= 120) 1.00f else if (sizePercent <= 80) 0.76f else 0.88f
    val themeFontFactor = if (sizePercent >= 120) 1.05f else if (sizePercent <= 80) 0.82f else 0.95f
    val fontScale = widgetFontScale() * themeFontFactor
    // The scaled widget size minus 4dp, never below 40dp. For example, a 200dp-wide widget at 100%
    // gives 200*0.88-4 = 172dp.
    val innerW = (size.width * s - 4.dp).coerceAtLeast(40.dp)
    val innerH = (size.height * s - 4.dp).coerceAtLeast(40.dp)
    val rawHPad = when (backgroundStyle) {
        1 -> 14.dp * fontScale + 4.dp
        2 -> 12.dp * fontScale + 4.dp
        else -> 10.dp * fontScale + 2.dp
    }
    val rawVPad = when (backgroundStyle) {
        1 -> 5.dp * fontScale + 2.dp
        else -> 6.dp * fontScale + 2.dp
    }
    // Padding is capped at a share of the inner box so small widgets keep room for text. A
    // 172dp-wide box caps horizontal padding at 20.64dp.
    val hPad = minOf(rawHPad, innerW * 0.12f)
    val vPad = minOf(rawVPad, innerH * 0.08f)

    val rawName = snapshot.deviceName.take(20)
    // Names longer than 20 characters are cut to 20, trailing spaces are trimmed, and an ellipsis
    // is added. Shorter names pass unchanged.
    val deviceName = if (snapshot.deviceName.length > 20) "${rawName.trimEnd()}…" else rawName

    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .clickable(openBatteryEditAction(appWidgetId)),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = WidgetThemeHelper
                .batteryWidgetBackground(backgroundEnabled, backgroundStyle, innerW, innerH)
                .padding(horizontal = hPad, vertical = vPad),
            contentAlignment = Alignment.Center
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Title line — accent color
                Text(
                    text = "Battery Info",
                    style = TextStyle(
                        color = ColorProvider(Color(accentColorArgb)),
                        fontSize = (12 * fontScale).sp,
                        fontWeight = FontWeight.Normal
                    ),
                    maxLines = 1,
                )
                Spacer(GlanceModifier.height((3 * fontScale).dp))
                // Info lines
                InfoLine("Level ${snapshot.level}%", fontScale)
                // A null capacity or voltage shows a dash instead. Voltage is formatted to three
                // decimals in the default locale.
                val capStr = snapshot.capacityMah?.let { "Capacity : $it mAh" } ?: "Capacity : —"
                InfoLine(capStr, fontScale)
                val voltStr = snapshot.voltage?.let { "Voltage : ${String.format("%.3f", it)} V" } ?: "Voltage : —"
                InfoLine(voltStr, fontScale)
                InfoLine("Health : ${snapshot.health}", fontScale)
                InfoLine(deviceName, fontScale)
            }
        }
    }
}

@Composable
private fun InfoLine(text: String, scale: Float) {
    Text(
        text = text,
        style = TextStyle(
            color = ColorProvider(R.color.widget_text_secondary),
            fontSize = (9 * scale).sp,
        ),
        maxLines = 1,
    )
    Spacer(GlanceModifier.height((1.5f * scale).dp))
}
