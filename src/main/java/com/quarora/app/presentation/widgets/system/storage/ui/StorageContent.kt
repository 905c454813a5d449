/*
 * Renders the body of a Glance app widget that summarizes device storage from a StorageSnapshot
 * and a bar bitmap supplied by the caller. The widget's size tier picks the layout. The SMALL tier
 * shows an icon with whole-number used and total figures. Every other tier adds labels, a
 * one-decimal used figure, the stretched bar image and the free space. Every font size is
 * multiplied by widgetFontScale, and byte counts become binary gigabytes through toGb.
 */
package com.quarora.app.presentation.widgets.system.storage.ui

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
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
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import androidx.compose.ui.unit.dp
import com.quarora.app.R
import com.quarora.app.core.ui.WidgetSizeTier
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.ui.widgetSizeTier
import com.quarora.app.core.ui.widgetSpacing
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.domain.model.StorageSnapshot

/**
 * Storage widget.
 *   SMALL  — icon + GB used / total
 *   larger — label + GB used / total + storage bar image + free GB + label
 *
 * The bar is a pre-rendered Bitmap drawn as a two-tone (used vs free)
 * linear indicator.
 */
@Composable
fun StorageContent(s: StorageSnapshot, bar: Bitmap) {
    // This scale is read once per composition and multiplied into each font size below, so a scale
    // of 1.5 turns the 16sp figure into 24sp.
    val fontScale = widgetFontScale()
    val tier = widgetSizeTier()

    Box(
        modifier = WidgetThemeHelper.themedWidgetBackground(GlanceModifier.fillMaxSize()),
        contentAlignment = Alignment.Center
    ) {
        // Only the SMALL tier gets the compact layout; every other tier falls through to the
        // detailed column.
        if (tier == WidgetSizeTier.SMALL) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = "💾",
                    style = TextStyle(fontSize = (24 * fontScale).sp)
                )
                // %.0f rounds both values to whole gigabytes, so 63.6 used of 119.2 reads "64 /
                // 119 GB".
                Text(
                    text = "%.0f / %.0f GB".format(s.usedBytes.toGb(), s.totalBytes.toGb()),
                    style = TextStyle(
                        color = WidgetThemeHelper.primaryTextColorProvider(),
                        fontSize = (16 * fontScale).sp,
                        fontWeight = WidgetThemeHelper.widgetFontWeight()
                    )
                )
            }
        } else {
            Column(
                modifier = GlanceModifier.padding(widgetSpacing(14f)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "💾 STORAGE",
                    style = TextStyle(color = ColorProvider(R.color.literary_label), fontSize = (12 * fontScale).sp)
                )
                // Used space gets one decimal here while the total stays whole, so 63.6 of 119.2
                // reads "63.6 / 119 GB".
                Text(
                    text = "%.1f / %.0f GB".format(s.usedBytes.toGb(), s.totalBytes.toGb()),
                    style = TextStyle(
                        color = WidgetThemeHelper.primaryTextColorProvider(),
                        fontSize = (22 * fontScale).sp,
                        fontWeight = WidgetThemeHelper.widgetFontWeight()
                    )
                )
                // FillBounds stretches the bitmap to the full width and the 14dp height without
                // keeping its aspect ratio, so the bitmap's pixel size need not match the widget.
                Image(
                    provider = ImageProvider(bar),
                    contentDescription = "Storage usage",
                    modifier = GlanceModifier.fillMaxWidth().height(14.dp).padding(horizontal = 0.dp, vertical = widgetSpacing(6f)),
                    contentScale = ContentScale.FillBounds
                )
                // Free space comes straight from the snapshot's freeBytes rather than total minus
                // used, so the three figures are shown exactly as the snapshot holds them.
                Text(
                    text = "Free: %.1f GB".format(s.freeBytes.toGb()),
                    style = TextStyle(color = ColorProvider(R.color.time_color_lavender), fontSize = (14 * fontScale).sp)
                )
                Text(
                    text = "Internal Storage",
                    style = TextStyle(color = ColorProvider(R.color.literary_label), fontSize = (12 * fontScale).sp)
                )
            }
        }
    }
}

/**
 * Dividing by 1024³ gives binary gigabytes, so 64,424,509,440 bytes becomes 60.0.
 */
private fun Long.toGb(): Float = this / (1024f * 1024f * 1024f)
