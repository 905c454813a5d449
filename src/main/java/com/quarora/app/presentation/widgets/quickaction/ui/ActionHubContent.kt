/*
 * Builds an eight-button quick-action panel whose dimensions follow the widget's current size. Two
 * rows of four square chips sit on the wbg_glass_transparent background, centred inside 10 dp of
 * outer padding. The first chip shows and flips the torch state given by isTorchOn, and every
 * other chip gets its click action from quickAction with a fixed name.
 */
package com.quarora.app.presentation.widgets.quickaction.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.ImageProvider
import androidx.glance.LocalSize
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import com.quarora.app.R

@Composable
fun ActionHubContent(isTorchOn: Boolean) {
    val size = LocalSize.current
    // Subtract the outer padding on both sides, unless the widget is too small for it
    val contentWidth = if (size.width > 20.dp) size.width - 20.dp else size.width
    // The same rule applies to height, and the result later caps the panel height.
    val contentHeight = if (size.height > 20.dp) size.height - 20.dp else size.height
    // Panel height is 56% of the content width, clamped to 140–220 dp, then capped by the content
    // height, and that cap wins even below 140 dp: 300 dp wide gives 168 dp, while 200 dp wide
    // gives 140 dp.
    val surfaceHeight = (contentWidth * 0.56f).coerceIn(140.dp, 220.dp).coerceAtMost(contentHeight)
    // Chip side is the content width minus 42 dp, split four ways and clamped to 52–76 dp, so 300
    // dp gives 64.5 dp.
    val chipSize = ((contentWidth - 42.dp) / 4f).coerceIn(52.dp, 76.dp)
    val row1 = listOf(
        QuickActionSpec(if (isTorchOn) R.drawable.ic_qa_flashlight_on else R.drawable.ic_qa_flashlight_off, if (isTorchOn) "On" else "Light", toggleFlashlightAction()),
        QuickActionSpec(R.drawable.ic_qa_camera, "Camera", quickAction("camera")),
        QuickActionSpec(R.drawable.ic_qa_phone, "Phone", quickAction("dialer")),
        QuickActionSpec(R.drawable.ic_qa_wifi, "Wi-Fi", quickAction("wifi"))
    )
    val row2 = listOf(
        QuickActionSpec(R.drawable.ic_qa_bluetooth, "BT", quickAction("bluetooth")),
        QuickActionSpec(R.drawable.ic_qa_timer, "Timer", quickAction("timer")),
        QuickActionSpec(R.drawable.ic_qa_alarm, "Alarm", quickAction("alarm")),
        QuickActionSpec(R.drawable.ic_nav_settings, "More", quickAction("settings"))
    )
    Box(GlanceModifier.fillMaxSize().padding(10.dp), contentAlignment = Alignment.Center) {
        Column(
            modifier = GlanceModifier
                .fillMaxWidth()
                .height(surfaceHeight)
                .background(ImageProvider(R.drawable.wbg_glass_transparent))
                .padding(12.dp)
        ) {
            // Both rows take equal shares of the panel height by weight, with an 8 dp gap between
            // them.
            listOf(row1, row2).forEachIndexed { index, actions ->
                if (index > 0) Spacer(GlanceModifier.height(8.dp))
                Row(
                    modifier = GlanceModifier.fillMaxWidth().defaultWeight(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Weighted spacers in the three gaps spread the leftover row width evenly
                    // between the fixed-size chips.
                    actions.forEachIndexed { actionIndex, spec ->
                        if (actionIndex > 0) Spacer(GlanceModifier.defaultWeight())
                        QuickActionChip(GlanceModifier.size(chipSize), spec.icon, spec.label, spec.onClick)
                    }
                }
            }
        }
    }
}
