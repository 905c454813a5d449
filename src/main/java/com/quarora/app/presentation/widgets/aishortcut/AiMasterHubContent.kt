/*
 * Draws two Glance widget layouts for AI shortcuts. The first is a hub panel with two rows of four
 * round colored tiles. The second is a single capsule with an icon and a label. Both route taps
 * through quickAction with a string id, and they get their images from bitmap helpers rather than
 * from child image views. Hub spacing scales with the widget size read from LocalSize, while the
 * capsule width is estimated from the label length.
 */
package com.quarora.app.presentation.widgets.aishortcut

import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.appwidget.cornerRadius
import androidx.glance.action.clickable
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import com.quarora.app.R
import com.quarora.app.presentation.widgets.quickaction.ui.quickAction

@Composable
fun AiMasterHubContent() {
    val size = LocalSize.current
    val context = LocalContext.current

    // Using the shorter side keeps the padding proportional for wide and tall widgets. With a
    // short side of 200 the padding is 7dp, at 80 it clamps up to 4dp, and at 400 it clamps down
    // to 10dp.
    val shortSide = minOf(size.width.value, size.height.value)
    val hubPadding = (shortSide * 0.035f).coerceIn(4f, 10f).dp
    val panelPadding = 10.dp
    val rowGap = 16.dp
    val iconSize = 50.dp
    // Half the tile size as corner radius turns each 50dp square tile into a circle.
    val iconRadius = iconSize / 2f
    // Sized to fit exactly two icon rows plus the gap and the panel padding: 50*2 + 16 + 10*2 =
    // 136dp.
    val panelHeight = iconSize * 2f + rowGap + panelPadding * 2f

    // Closes over the composition's context. Every tile uses a white icon and no border, so only
    // the drawable and background color vary. A new bitmap is built for each of the eight tiles on
    // every composition.
    fun colorBitmap(iconRes: Int, bgColor: Int): Bitmap {
        return quickActionTileBitmapColored(
            context = context,
            iconRes = iconRes,
            bgColor = bgColor,
            iconColor = Color.WHITE,
            showBorder = false
        )
    }

    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .padding(hubPadding),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = GlanceModifier
                .fillMaxWidth()
                .height(panelHeight)
                .background(ImageProvider(R.drawable.wbg_glass_transparent))
                .padding(panelPadding),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = GlanceModifier.fillMaxSize(),
                verticalAlignment = Alignment.Vertical.CenterVertically,
                horizontalAlignment = Alignment.Horizontal.CenterHorizontally
            ) {
                // Both rows take defaultWeight, so they split the panel's leftover height equally.
                // The 136dp panel minus 20dp padding and the 16dp spacer leaves 100dp, which gives
                // each row 50dp, matching iconSize.
                Row(
                    modifier = GlanceModifier
                        .fillMaxWidth()
                        .defaultWeight(),
                    verticalAlignment = Alignment.Vertical.CenterVertically,
                    horizontalAlignment = Alignment.Horizontal.Start
                ) {
                    // Each Triple holds the drawable, the action id passed to quickAction, and the
                    // ARGB tile background color. Each cell takes defaultWeight, so four entries
                    // give each a quarter of the row width.
                    listOf(
                        Triple(R.drawable.ic_ai_chatgpt, "ai_chatgpt", 0xFF8B5CF6.toInt()),
                        Triple(R.drawable.ic_ai_gemini, "ai_gemini", 0xFF10B981.toInt()),
                        Triple(R.drawable.ic_ai_perplexity, "ai_perplexity", 0xFF06B6D4.toInt()),
                        Triple(R.drawable.ic_ai_deepseek, "ai_deepseek", 0xFF3B82F6.toInt())
                    ).forEach { (iconRes, actionId, bgColor) ->
                        Box(
                            modifier = GlanceModifier
                                .defaultWeight()
                                .fillMaxHeight(),
                            contentAlignment = Alignment.Center
                        ) {
                            // The box has no children because the icon is part of the background
                            // bitmap. The tile itself stays fixed at iconSize inside its wider
                            // cell, and the whole tile is the tap target.
                            Box(
                                modifier = GlanceModifier
                                    .size(iconSize)
                                    .background(ImageProvider(colorBitmap(iconRes, bgColor)))
                                    .cornerRadius(iconRadius)
                                    .clickable(quickAction(actionId)),
                                contentAlignment = Alignment.Center
                            ) {}
                        }
                    }
                }

                Spacer(modifier = GlanceModifier.height(rowGap))

                Row(
                    modifier = GlanceModifier
                        .fillMaxWidth()
                        .defaultWeight(),
                    verticalAlignment = Alignment.Vertical.CenterVertically,
                    horizontalAlignment = Alignment.Horizontal.Start
                ) {
                    // Uses the same tile layout as the first row. Adding or removing an entry
                    // changes every cell's share of the width in this row only.
                    listOf(
                        Triple(R.drawable.ic_ai_claude, "ai_claude", 0xFFD97757.toInt()),
                        Triple(R.drawable.ic_ai_grok, "ai_grok", 0xFF1E293B.toInt()),
                        Triple(R.drawable.ic_ai_opencode, "ai_opencode", 0xFFF59E0B.toInt()),
                        Triple(R.drawable.ic_ai_antigravity, "ai_antigravity", 0xFFEC4899.toInt())
                    ).forEach { (iconRes, actionId, bgColor) ->
                        Box(
                            modifier = GlanceModifier
                                .defaultWeight()
                                .fillMaxHeight(),
                            contentAlignment = Alignment.Center
                        ) {
                            Box(
                                modifier = GlanceModifier
                                    .size(iconSize)
                                    .background(ImageProvider(colorBitmap(iconRes, bgColor)))
                                    .cornerRadius(iconRadius)
                                    .clickable(quickAction(actionId)),
                                contentAlignment = Alignment.Center
                            ) {}
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun AiOvalWidgetContent(
    iconRes: Int,
    text: String,
    actionId: String,
    whiteIconBackground: Boolean = true
) {
    val context = LocalContext.current

    // White-circle variants put the icon on a white circle; the rest use concentric circles.
    val iconBitmap = if (whiteIconBackground) {
        whiteCircleIconBitmap(context, iconRes)
    } else {
        concentricCircleBitmap(context, iconRes)
    }

    // Width is estimated from the character count, not measured. For the text "Claude", the
    // white-circle branch gives 48 + 6*9 + 42 = 144dp, and the other branch gives 6*8 + 78 =
    // 126dp. Long labels grow the capsule without any upper bound.
    val contentWidth = if (whiteIconBackground) {
        48.dp.value + (text.length * 9f) + 42.dp.value
    } else {
        text.length * 8f + 78f
    }

    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .padding(aiOuterPadding()),
        contentAlignment = Alignment.Center
    ) {
        // The click is on the whole row, so a tap anywhere on the 58dp-high capsule fires the
        // action. There is only horizontal padding, so the icon and text stay vertically centered.
        Row(
            modifier = GlanceModifier
                .width(contentWidth.dp)
                .height(58.dp)
                .background(ImageProvider(R.drawable.wbg_ai_glass_capsule))
                .clickable(quickAction(actionId))
                .padding(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 0.dp),
            verticalAlignment = Alignment.Vertical.CenterVertically,
            horizontalAlignment = Alignment.Horizontal.Start
        ) {
            // Scale is fixed at 1 here, so only the large flag changes between the two variants.
            OvalRowContent(
                bitmap = iconBitmap,
                text = text,
                scale = 1f,
                large = whiteIconBackground
            )
        }
    }
}
