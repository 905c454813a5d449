/*
 * Draws a fixed 136dp glass tile holding a two-by-two grid of round buttons. Each button is a
 * coloured circle with a white-tinted icon, and tapping it fires a quickAction with its own string
 * key. The outer box centres the tile inside the widget. A column splits the tile's height into
 * two weighted rows, and each row splits its width into two weighted cells, so each circle sits
 * against one corner of the tile's padded area. Every button, icon and gap size is multiplied by
 * cpsScale.
 */
package com.quarora.app.presentation.widgets.aishortcut

import android.content.Context
import android.graphics.Color
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.action.clickable
import androidx.glance.appwidget.cornerRadius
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
import androidx.glance.unit.ColorProvider
import com.quarora.app.R
import com.quarora.app.presentation.widgets.quickaction.ui.quickAction

// ---- 7. AI Combo 4 ----------------------------------------------------------

private val buttonSize = 44.dp
/**
 * These are base sizes, and every use multiplies them by cpsScale: a 44dp button renders at about
 * 50dp and a 22dp icon at about 25dp.
 */
private val iconSize = 22.dp
private const val cpsScale = 1.1363636f   // scale factor for buttons, icons and spacing

@Composable
fun AiCombo4Content() {
    // The context is read once and passed to each of the four iconBitmapColored calls, so every
    // icon bitmap is built from the same widget context.
    val context = LocalContext.current
    // Fills the whole widget, insets it by aiOuterPadding(), and centres the fixed-size tile
    // inside the remaining space.
    androidx.glance.layout.Box(
        modifier = GlanceModifier.fillMaxSize().padding(aiOuterPadding()),
        contentAlignment = Alignment.Center,
    ) {
        // The tile is always 136dp square, whatever the widget size. The column's 10dp padding
        // leaves a 116dp square for the grid.
        androidx.glance.layout.Box(
            modifier = GlanceModifier.size(136.dp)
                    .background(ImageProvider(R.drawable.wbg_glass_transparent)),
            contentAlignment = Alignment.Center,
        ) {
            // Both rows carry defaultWeight, so they split what the spacer leaves: (116 − about
            // 18.2) / 2 gives roughly 48.9dp per row.
            Column(
                modifier = GlanceModifier.fillMaxSize().padding(10.dp),
            ) {
                // Row 1
                Row(modifier = GlanceModifier.defaultWeight().fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically) {
                    // The two weighted cells split the 116dp row into 58dp halves. Start alignment
                    // pushes this button to the left edge, and the next cell's end alignment
                    // pushes its button to the right edge.
                    androidx.glance.layout.Box(
                        modifier = GlanceModifier.defaultWeight().fillMaxHeight(),
                        contentAlignment = Alignment.CenterStart,
                    ) {
                        // The corner radius is half the base size times the scale, about 25dp on a
                        // box of about 50dp, which makes the button a circle. The "ai_grok" key is
                        // the only thing that tells this click apart from the other three.
                        androidx.glance.layout.Box(
                            modifier = GlanceModifier.size(buttonSize * cpsScale)
                                    .background(ColorProvider(R.color.ai_dark_slate))
                                    .cornerRadius((buttonSize / 2) * cpsScale)
                                    .clickable(quickAction("ai_grok")),
                            contentAlignment = Alignment.Center,
                        ) {
                            // The drawable is tinted white by iconBitmapColored before being
                            // wrapped in an ImageProvider. The content description is the label
                            // that accessibility services read out.
                            Image(provider = ImageProvider(iconBitmapColored(context, R.drawable.ic_ai_grok, Color.WHITE)),
                                contentDescription = "Grok",
                                modifier = GlanceModifier.size(iconSize * cpsScale))
                        }
                    }
                    androidx.glance.layout.Box(
                        modifier = GlanceModifier.defaultWeight().fillMaxHeight(),
                        contentAlignment = Alignment.CenterEnd,
                    ) {
                        // Same circular pattern as the button to its left, but end-aligned, with
                        // the chatgpt colour and the "ai_chatgpt" action key.
                        androidx.glance.layout.Box(
                            modifier = GlanceModifier.size(buttonSize * cpsScale)
                                    .background(ColorProvider(R.color.ai_chatgpt_green))
                                    .cornerRadius((buttonSize / 2) * cpsScale)
                                    .clickable(quickAction("ai_chatgpt")),
                            contentAlignment = Alignment.Center,
                        ) {
                            Image(provider = ImageProvider(iconBitmapColored(context, R.drawable.ic_ai_chatgpt, Color.WHITE)),
                                contentDescription = "ChatGPT",
                                modifier = GlanceModifier.size(iconSize * cpsScale))
                        }
                    }
                }
                // 16dp times the scale gives about 18.2dp between rows. This gap comes out of the
                // column height before the row weights split the rest.
                Spacer(modifier = GlanceModifier.height(16.dp * cpsScale))
                // Row 2
                Row(modifier = GlanceModifier.defaultWeight().fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically) {
                    androidx.glance.layout.Box(
                        modifier = GlanceModifier.defaultWeight().fillMaxHeight(),
                        contentAlignment = Alignment.CenterStart,
                    ) {
                        // This bottom-left button reuses the top row's layout, with the perplexity
                        // colour and the "ai_perplexity" key.
                        androidx.glance.layout.Box(
                            modifier = GlanceModifier.size(buttonSize * cpsScale)
                                    .background(ColorProvider(R.color.ai_perplexity_cyan))
                                    .cornerRadius((buttonSize / 2) * cpsScale)
                                    .clickable(quickAction("ai_perplexity")),
                            contentAlignment = Alignment.Center,
                        ) {
                            Image(provider = ImageProvider(iconBitmapColored(context, R.drawable.ic_ai_perplexity, Color.WHITE)),
                                contentDescription = "Perplexity",
                                modifier = GlanceModifier.size(iconSize * cpsScale))
                        }
                    }
                    androidx.glance.layout.Box(
                        modifier = GlanceModifier.defaultWeight().fillMaxHeight(),
                        contentAlignment = Alignment.CenterEnd,
                    ) {
                        // This bottom-right button, end-aligned in its cell, is the last of the
                        // four and fires "ai_deepseek".
                        androidx.glance.layout.Box(
                            modifier = GlanceModifier.size(buttonSize * cpsScale)
                                    .background(ColorProvider(R.color.ai_deepseek_blue))
                                    .cornerRadius((buttonSize / 2) * cpsScale)
                                    .clickable(quickAction("ai_deepseek")),
                            contentAlignment = Alignment.Center,
                        ) {
                            // Like the other three icons, it is tinted white so it contrasts with
                            // the coloured circle, and it is scaled to about 25dp.
                            Image(provider = ImageProvider(iconBitmapColored(context, R.drawable.ic_ai_deepseek, Color.WHITE)),
                                contentDescription = "DeepSeek",
                                modifier = GlanceModifier.size(iconSize * cpsScale))
                        }
                    }
                }
            }
        }
    }
}
