/*
 * Draws a home-screen widget with four round AI service buttons in a two-by-two grid on a 136dp
 * glass square. The composable reads the Glance context once, then nests layers: a padded box that
 * centres the square, a padded column of two equal-weight rows, and in each row two half-width
 * cells that pin a button to the left or right edge. Each button pairs a tinted circular backdrop
 * and a click bound through quickAction with an icon bitmap from iconBitmapColored. It holds no
 * state, and all four buttons repeat the same structure, differing only in action key, drawable
 * and description.
 */
package com.quarora.app.presentation.widgets.aishortcut

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.background
import androidx.glance.action.clickable
import androidx.glance.appwidget.cornerRadius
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
import com.quarora.app.R
import com.quarora.app.presentation.widgets.quickaction.ui.quickAction

// AI shortcut combo layout: a framed glass box holding two rows of clickable AI service icons.
@Composable
fun AiCombo1Content() {
    // Read once and reused by all four iconBitmapColored calls, which need a Context to build
    // bitmaps.
    val context = LocalContext.current
    Box(
        modifier = GlanceModifier.fillMaxSize().padding(aiOuterPadding()),
        contentAlignment = Alignment.Center
    ) {
        // Fixed 136dp square, so the grid keeps its size however large the widget cell is; the
        // outer box only centres it.
        Box(
            modifier = GlanceModifier.size(136.dp).background(ImageProvider(R.drawable.wbg_glass_transparent)),
            contentAlignment = Alignment.Center
        ) {
            // 44 × 1.1363636 ≈ 50dp button backdrop, and 22 × 1.1363636 ≈ 25dp icon, so each icon
            // fills half its button.
            val icS = (44 * 1.1363636F).dp
            val iconS = (22 * 1.1363636F).dp
            // 16 × 1.1363636 ≈ 18.2dp vertical gap between rows.
            val gap = (16 * 1.1363636F).dp

            // The 10dp padding leaves 116dp across, so each half-width cell is 58dp and the two
            // 50dp buttons end up 16dp apart.
            Column(modifier = GlanceModifier.fillMaxSize().padding(10.dp)) {
                // Row 1: Grok (Left), ChatGPT (Right)
                Row(
                    modifier = GlanceModifier.defaultWeight().fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // defaultWeight splits the row width evenly with its sibling, and CenterStart
                    // pushes the button to the left edge of its half.
                    Box(
                        modifier = GlanceModifier.defaultWeight().fillMaxHeight(),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        // cornerRadius of iconS (≈25dp) on a ≈50dp box gives a full circle, and
                        // clickable fires the quickAction built from the "ai_grok" key.
                        Box(
                            modifier = GlanceModifier.size(icS).background(Color.White.copy(alpha = 0.08f)).cornerRadius(iconS).clickable(quickAction("ai_grok")),
                            contentAlignment = Alignment.Center
                        ) {
                            // The icon is drawn at iconS inside the centred backdrop, and
                            // contentDescription gives accessibility services a label.
                            Image(
                                provider = ImageProvider(iconBitmapColored(context, R.drawable.ic_ai_grok, -1)),
                                contentDescription = "Grok",
                                modifier = GlanceModifier.size(iconS)
                            )
                        }
                    }
                    // The mirror cell uses CenterEnd, so this button sits against the right edge.
                    Box(
                        modifier = GlanceModifier.defaultWeight().fillMaxHeight(),
                        contentAlignment = Alignment.CenterEnd
                    ) {
                        Box(
                            modifier = GlanceModifier.size(icS).background(Color.White.copy(alpha = 0.08f)).cornerRadius(iconS).clickable(quickAction("ai_chatgpt")),
                            contentAlignment = Alignment.Center
                        ) {
                            Image(
                                provider = ImageProvider(iconBitmapColored(context, R.drawable.ic_ai_chatgpt, -1)),
                                contentDescription = "ChatGPT",
                                modifier = GlanceModifier.size(iconS)
                            )
                        }
                    }
                }

                // The two weighted rows share what is left of the column height after this gap, so
                // changing gap resizes both rows.
                Spacer(modifier = GlanceModifier.height(gap))

                // Row 2: Perplexity (Left), DeepSeek (Right)
                Row(
                    modifier = GlanceModifier.defaultWeight().fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = GlanceModifier.defaultWeight().fillMaxHeight(),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        Box(
                            modifier = GlanceModifier.size(icS).background(Color.White.copy(alpha = 0.08f)).cornerRadius(iconS).clickable(quickAction("ai_perplexity")),
                            contentAlignment = Alignment.Center
                        ) {
                            Image(
                                provider = ImageProvider(iconBitmapColored(context, R.drawable.ic_ai_perplexity, -1)),
                                contentDescription = "Perplexity",
                                modifier = GlanceModifier.size(iconS)
                            )
                        }
                    }
                    // Same right-edge placement as the first row's second cell.
                    Box(
                        modifier = GlanceModifier.defaultWeight().fillMaxHeight(),
                        contentAlignment = Alignment.CenterEnd
                    ) {
                        Box(
                            modifier = GlanceModifier.size(icS).background(Color.White.copy(alpha = 0.08f)).cornerRadius(iconS).clickable(quickAction("ai_deepseek")),
                            contentAlignment = Alignment.Center
                        ) {
                            // The last icon follows the same pattern, and the string passed to
                            // quickAction above decides what a tap does.
                            Image(
                                provider = ImageProvider(iconBitmapColored(context, R.drawable.ic_ai_deepseek, -1)),
                                contentDescription = "DeepSeek",
                                modifier = GlanceModifier.size(iconS)
                            )
                        }
                    }
                }
            }
        }
    }
}
