/*
 * Renders battery design 11 as a Glance composable: a clickable full-size box holding a centered
 * background box that shows a status word above the battery percentage. The widget's real size
 * from LocalSize, scaled by a sizePercent tier, sets the background dimensions. sizePercent and
 * the user font scale together give one multiplier for text, spacing and padding. Padding is
 * picked by backgroundStyle, then capped to a fraction of the background size, and a tap anywhere
 * fires openBatteryEditAction for appWidgetId.
 */
package com.quarora.app.presentation.widgets.system.battery.designs.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.LocalSize
import androidx.glance.action.clickable
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.Spacer
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.quarora.app.R
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.domain.model.BatterySnapshot
import com.quarora.app.presentation.widgets.system.battery.designs.openBatteryEditAction

/**
 * Battery 11
 *
 * Layout with charging-state-driven status text.
 * Background enclosed box grows/shrinks with widget resize.
 */
@Composable
fun Battery11Content(
    snapshot: BatterySnapshot,
    accentColorArgb: Int,
    backgroundEnabled: Boolean,
    backgroundStyle: Int,
    sizePercent: Int = 100,
    appWidgetId: Int
) {
    // ── Size-responsive factors from sizePercent ────────────────────────────
    // Fraction of the widget area used by the background box.
    val sizeFraction = when {
        // There are only three tiers: 120 or more, 80 or less, and everything between, so the
        // default of 100 gives 0.88.
        sizePercent >= 120 -> 1.0f
        sizePercent <= 80  -> 0.76f
        else               -> 0.88f
    }
    // This multiplier for text, spacer and padding sizes uses the same three tiers as
    // sizeFraction.
    val sizeMul = when {
        sizePercent >= 120 -> 1.12f
        sizePercent <= 80  -> 0.82f
        else               -> 0.95f
    }
    val fs = widgetFontScale()
    // For example, sizePercent 100 and font scale 1.0 give 0.95, so the percentage text is 26 *
    // 0.95 = 24.7sp.
    val baseScale = (sizeMul * fs)

    // —— Resolve current widget cell size using LocalSize ———————
    // Glance provides the widget's actual dp dimensions via LocalSize.
    val size = LocalSize.current
    // Inset by a small margin, never below 40dp.
    val borderTotal = 4.dp
    // For example, a 200dp-wide widget at sizePercent 100 gives 200 * 0.88 - 4 = 172dp, while a
    // very small widget still gets 40dp.
    val bgWidth  = (size.width * sizeFraction - borderTotal).coerceAtLeast(40.dp)
    val bgHeight = (size.height * sizeFraction - borderTotal).coerceAtLeast(40.dp)

    // ── Charging status text ──────────────────────────────────────────
    val statusText = when {
        // Order matters: a full level wins over charging, and charging wins over the level bands,
        // so a charging battery at 10% reads CHARGING.
        snapshot.level >= 100 -> "FULLY CHARGED"
        snapshot.isCharging   -> "CHARGING"
        snapshot.level >= 50  -> "GOOD CHARGE"
        snapshot.level >= 20  -> "MODERATE"
        else                  -> "LOW BATTERY"
    }

    // Padding scale from size + font, capped relative to widget size.
    val hpDp = when (backgroundStyle) {
        // Styles 1 and 2 get wider padding, and any other style value falls to the else branch.
        1    -> (14 * baseScale).dp + 4.dp
        2    -> (12 * baseScale).dp + 4.dp
        else -> (8  * baseScale).dp + 2.dp
    }
    val vpDp = when (backgroundStyle) {
        1    -> (5 * baseScale).dp + 2.dp
        2    -> (7 * baseScale).dp + 2.dp
        else -> (5 * baseScale).dp + 2.dp
    }

    // The caps stop padding from crowding the content on small widgets; with style 1 and baseScale
    // 0.95, hpDp is 17.3dp, but a 100dp-wide background limits it to 14dp.
    val hp = minOf(hpDp, bgWidth * 0.14f)
    val vp = minOf(vpDp, bgHeight * 0.12f)

    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .clickable(openBatteryEditAction(appWidgetId)),
        contentAlignment = Alignment.Center
    ) {
        // ── Enclosed background box ─────────────────────────────────
        // maxWidth/maxHeight inset from LocalSize keep growth with size.
        val bgMod = WidgetThemeHelper.batteryWidgetBackground(
            enabled = backgroundEnabled,
            style = backgroundStyle,
            availableWidth = bgWidth,
            availableHeight = bgHeight
        ).padding(horizontal = hp, vertical = vp)

        // The helper receives bgWidth and bgHeight as available size, and the padding is chained
        // after the modifier it returns.
        Box(
            modifier = bgMod,
            contentAlignment = Alignment.Center
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // Charging status text
                Text(
                    text = statusText,
                    style = TextStyle(
                        color = ColorProvider(R.color.widget_text_primary),
                        fontSize = (8.5f * baseScale).sp
                    ),
                    maxLines = 1
                )
                // The gap scales with baseScale, giving 1.9dp at 0.95.
                Spacer(modifier = GlanceModifier.height((2f * baseScale).dp))

                // Big percentage text
                Text(
                    text = "${snapshot.level}%",
                    style = TextStyle(
                        color = ColorProvider(R.color.widget_text_primary),
                        fontSize = (26f * baseScale).sp,
                        fontWeight = FontWeight.Bold
                    ),
                    maxLines = 1
                )
            }
        }
    }
}
