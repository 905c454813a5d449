/*
 * Builds a Glance battery widget that shows the charge percentage and a status phrase on the left
 * and the given badge bitmap on the right, inside an optional themed background. Tapping anywhere
 * runs the battery edit action for this widget id. The size percentage sets two scales: one for
 * the background box and one for text, spacing and badge size, which is also multiplied by
 * widgetFontScale.
 */
package com.quarora.app.presentation.widgets.system.battery.designs.ui

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalSize
import androidx.glance.GlanceModifier
import androidx.glance.action.clickable
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.ContentScale
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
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
fun Battery2Content(
    snapshot: BatterySnapshot,
    badge: Bitmap,
    backgroundEnabled: Boolean,
    backgroundStyle: Int,
    sizePercent: Int = 100,
    appWidgetId: Int
) {
    val size = LocalSize.current
    // At 120 or more the box keeps full size, at 80 or less it shrinks to 82%, and anything in
    // between uses 92%, so the default 100 gives 0.92.
    val scale = when {
        sizePercent >= 120 -> 1f
        sizePercent <= 80 -> 0.82f
        else -> 0.92f
    }
    // Uses the same size bands times the font scale, clamped to 0.7..1.25; 100 with font scale 1.0
    // gives 0.94, while 120 with font scale 1.5 gives 1.575, clamped to 1.25.
    val contentScale = (when {
        sizePercent >= 120 -> 1.05f
        sizePercent <= 80 -> 0.82f
        else -> 0.94f
    } * widgetFontScale()).coerceIn(0.7f, 1.25f)

    // Order matters: 100% reads as fully charged even while charging, and charging outranks the
    // lower level bands, so 85% while charging shows CHARGING.
    val statusText = when {
        snapshot.level >= 100 -> "FULLY CHARGED"
        snapshot.isCharging -> "CHARGING"
        snapshot.level >= 80 -> "ALMOST FULL"
        snapshot.level >= 50 -> "GOOD CHARGE"
        snapshot.level >= 20 -> "MODERATE CHARGE"
        else -> "LOW BATTERY"
    }

    // The background fits the scaled widget less 4dp and is never below 40dp; a 200dp-wide widget
    // at 0.92 gets 180dp.
    val bgWidth = (size.width * scale - 4.dp).coerceAtLeast(40.dp)
    val bgHeight = (size.height * scale - 4.dp).coerceAtLeast(40.dp)

    // Padding is a share of the background width, capped per style; for an unlisted style at
    // 180dp, 14.4dp is capped to 12dp.
    val horizontalPadding = when (backgroundStyle) {
        1 -> minOf(bgWidth * 0.12f, 18.dp)
        2 -> minOf(bgWidth * 0.12f, 16.dp)
        else -> minOf(bgWidth * 0.08f, 12.dp)
    }
    // Grows with contentScale plus a fixed 2dp; style 2 at 0.94 gives about 9.5dp.
    val verticalPadding = when (backgroundStyle) {
        1 -> 4.dp * contentScale + 2.dp
        2 -> 8.dp * contentScale + 2.dp
        else -> 6.dp * contentScale + 2.dp
    }

    // Fills the widget so the whole area is tappable, and centers the smaller background box.
    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .clickable(openBatteryEditAction(appWidgetId)),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = WidgetThemeHelper.batteryWidgetBackground(
                enabled = backgroundEnabled,
                style = backgroundStyle,
                availableWidth = bgWidth,
                availableHeight = bgHeight
            ).padding(horizontal = horizontalPadding, vertical = verticalPadding),
            contentAlignment = Alignment.Center
        ) {
        // The text column takes the remaining width by weight, so the badge keeps its own size and
        // long text is cut to one line rather than pushing it out.
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // LEFT TEXT
            Column(
                modifier = GlanceModifier.defaultWeight(),
                verticalAlignment = Alignment.CenterVertically
            ) {

                Text(
                    text = "${snapshot.level}%",
                    style = TextStyle(
                        color = ColorProvider(R.color.widget_text_primary),
                        fontSize = (27 * contentScale).sp,
                        fontWeight = FontWeight.Bold,
                    ),
                    maxLines = 1
                )

                Spacer(modifier = GlanceModifier.height(2.dp * contentScale))

                Text(
                    text = statusText,
                    style = TextStyle(
                        color = ColorProvider(R.color.widget_text_primary),
                        fontSize = (9 * contentScale).sp
                    ),
                    maxLines = 1
                )
            }

            // Sets the gap before the badge, whose side is 34dp times contentScale kept within
            // 24..42dp, so the 1.25 clamp gives 42dp.
            Spacer(modifier = GlanceModifier.width(6.dp * contentScale))

            // Battery badge image
            Image(
                provider = ImageProvider(badge),
                contentDescription = "Battery ${snapshot.level}%",
                modifier = GlanceModifier.size((34 * contentScale).dp.coerceIn(24.dp, 42.dp)),
                contentScale = ContentScale.Fit
            )
        }
        }
    }
}
