/*
 * Lays out a horizontal strip of circular quick-action chips sized from the widget's current
 * Glance size, and defines three ready-made four-button strips. QuickActionRow reads LocalSize and
 * derives a row height and a chip size from it. It then draws a glass background box holding a Row
 * of QuickActionChip calls, with weighted spacers between them. The three content functions only
 * supply their own icon, label and action lists.
 */
package com.quarora.app.presentation.widgets.quickaction.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.ImageProvider
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size

import com.quarora.app.R

import androidx.glance.LocalSize

// ── Generic horizontal quick-action row ──

@Composable
fun QuickActionRow(
    actions: List<QuickActionSpec>,
) {
    val glanceSize = LocalSize.current
    val rawW = glanceSize.width
    val rawH = glanceSize.height
    
    // Subtract a 20dp margin only when the widget is larger than that
    val finalW = if (rawW > 20.dp) rawW - 20.dp else rawW
    val finalH = if (rawH > 20.dp) rawH - 20.dp else rawH

    // Example: a 300x120dp widget gives finalW 280 and finalH 100. 280 * 0.26 = 72.8 is raised to
    // 78dp, which fits under 100, so the row is 78dp tall.
    val card = finalW
    val cardPadding = 10.dp
    val rawRowH = (card * 0.26f).coerceIn(78.dp, 96.dp)
    
    // Cap the row height at the available height
    val rowH = if (rawRowH < finalH) rawRowH else finalH

    // Chip size: remaining width split into four, clamped
    val w = ((card - 34.dp) / 4f).coerceIn(42.dp, 54.dp)

    Box(
        modifier = GlanceModifier.fillMaxSize().padding(cardPadding),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = GlanceModifier
                .fillMaxWidth()
                .height(rowH)
                .background(ImageProvider(R.drawable.wbg_glass_transparent)),
            contentAlignment = Alignment.Center,
        ) {
            Row(
                modifier = GlanceModifier.fillMaxSize().padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A weighted spacer goes only between chips, so the first and last chips sit
                // against the row padding and the leftover width is split equally among the gaps.
                // An empty list draws only the empty glass bar.
                actions.forEachIndexed { index, action ->
                    if (index > 0) {
                        Spacer(modifier = GlanceModifier.defaultWeight())
                    }
                    // Each chip is a w-by-w square, and its label is used only as the content
                    // description.
                    QuickActionChip(
                        modifier = GlanceModifier.size(w),
                        icon = action.icon,
                        label = action.label,
                        onClick = action.onClick,
                        showLabel = false,
                    )
                }
            }
        }
    }
}

// ── Pre-built: Quick Launch (4 circle buttons) ──



@Composable
fun QuickLaunchContent() {
    // Each spec pairs a drawable, the label read out as the description, and the action that
    // quickAction returns for a key string.
    QuickActionRow(
        actions = listOf(
            QuickActionSpec(R.drawable.ic_qa_camera, "Camera", quickAction("camera")),
            QuickActionSpec(R.drawable.ic_qa_phone, "Phone", quickAction("dialer")),
            QuickActionSpec(R.drawable.ic_qa_message, "SMS", quickAction("messages")),
            QuickActionSpec(R.drawable.ic_qa_browser, "Web", quickAction("browser")),
        ),
    )
}

// ── Pre-built: Quick Settings (4 circle buttons) ──


@Composable
fun QuickSettingsContent() {
    QuickActionRow(
        actions = listOf(
            QuickActionSpec(R.drawable.ic_qa_wifi, "Wi-Fi", quickAction("wifi")),
            QuickActionSpec(R.drawable.ic_qa_bluetooth, "BT", quickAction("bluetooth")),
            QuickActionSpec(R.drawable.ic_qa_internet, "Data", quickAction("internet")),
            QuickActionSpec(R.drawable.ic_nav_settings, "More", quickAction("settings")),
        ),
    )
}

// ── Pre-built: Quick Tools (4 circle buttons) ──


@Composable
fun QuickToolsContent() {
    QuickActionRow(
        actions = listOf(
            QuickActionSpec(R.drawable.ic_qa_timer, "Timer", quickAction("timer")),
            QuickActionSpec(R.drawable.ic_qa_alarm, "Alarm", quickAction("alarm")),
            QuickActionSpec(R.drawable.ic_qa_calculator, "Calc", quickAction("calculator")),
            QuickActionSpec(R.drawable.ic_qa_event, "Event", quickAction("calendar_event")),
        ),
    )
}
