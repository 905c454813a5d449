/*
 * Builds a Glance app widget layout with three tappable tiles: two side by side in a top row and
 * one full-width tile below, each filled with a colour resource and showing a white-tinted icon.
 * Each tile's click is bound to the action returned by quickAction for a string id, so this layout
 * keeps no state and only maps taps to those ids. Icons are made as bitmaps by iconBitmapColored
 * and wrapped in ImageProvider.
 */
package com.quarora.app.presentation.widgets.aishortcut

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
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
import androidx.glance.layout.width
import androidx.glance.unit.ColorProvider

import com.quarora.app.R
import com.quarora.app.presentation.widgets.quickaction.ui.quickAction

// AI answers content: a glass box holding the quick-action buttons
// for OpenCode, Antigravity and ChatGPT.
@Composable
fun AiAnswersContent() {
    // The Glance context is read once here and passed as the first argument to every
    // iconBitmapColored call below.
    val context = LocalContext.current
    // Outer box centers inner box
    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .padding(aiOuterPadding()),
        contentAlignment = Alignment.Center
    ) {
        // The 136dp square minus 10dp padding on each side leaves 116dp inside. The two 44dp tile
        // rows plus the 8dp gap take 96dp, so vertical centering leaves 10dp above and below.
        Box(
            modifier = GlanceModifier
                .size(136.dp)
                .background(ImageProvider(R.drawable.wbg_glass_transparent))
                .padding(10.dp),
            contentAlignment = Alignment.Center
        ) {
            // The column fills the padded square so its vertical centering works against the full
            // 116dp height.
            Column(
                modifier = GlanceModifier.fillMaxSize(),
                verticalAlignment = Alignment.CenterVertically
            ) {
        // The row is 44dp high, the same as the ChatGPT tile, so both tile rows match in height.
        Row(
            modifier = GlanceModifier.fillMaxWidth().height(44.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // OpenCode - amber — icon tinted white
            val innerRadius = 12.dp
            // defaultWeight splits the width left after the 8dp spacer equally, so each tile gets
            // (116 − 8) / 2 = 54dp. innerRadius is only in scope inside this row, so the ChatGPT
            // tile repeats 12dp; change both to keep the corners matching.
            Box(
                modifier = GlanceModifier.defaultWeight().fillMaxHeight()
                    .background(ColorProvider(R.color.ai_opencode_amber))
                    .cornerRadius(innerRadius)
                    .clickable(quickAction("ai_opencode")),
                contentAlignment = Alignment.Center
            ) {
                // The box centers the 22dp icon, and contentDescription names the tile for screen
                // readers.
                Image(
                    provider = ImageProvider(
                        iconBitmapColored(
                            context,
                            R.drawable.ic_ai_opencode,
                            android.graphics.Color.WHITE
                        )
                    ),
                    contentDescription = "OpenCode",
                    modifier = GlanceModifier.size(22.dp)
                )
            }

            Spacer(modifier = GlanceModifier.width(8.dp))

            // Antigravity - pink — icon tinted white
            Box(
                modifier = GlanceModifier.defaultWeight().fillMaxHeight()
                    .background(ColorProvider(R.color.ai_antigravity_pink))
                    .cornerRadius(innerRadius)
                    .clickable(quickAction("ai_antigravity")),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    provider = ImageProvider(
                        iconBitmapColored(
                            context,
                            R.drawable.ic_ai_antigravity,
                            android.graphics.Color.WHITE
                        )
                    ),
                    contentDescription = "Antigravity",
                    modifier = GlanceModifier.size(22.dp)
                )
            }
        }

        // This gap matches the 8dp horizontal gap between the top tiles.
        Spacer(modifier = GlanceModifier.height(8.dp))

        // ChatGPT - green — icon tinted white
        Box(
            modifier = GlanceModifier.fillMaxWidth().height(44.dp)
                .background(ColorProvider(R.color.ai_chatgpt_green))
                .cornerRadius(12.dp)
                .clickable(quickAction("ai_chatgpt")),
            contentAlignment = Alignment.Center
        ) {
            // This tile spans the full 116dp width, so its edges line up with the outer edges of
            // the two 54dp tiles above.
            Image(
                provider = ImageProvider(
                    iconBitmapColored(
                        context,
                        R.drawable.ic_ai_chatgpt,
                        android.graphics.Color.WHITE
                    )
                ),
                contentDescription = "ChatGPT",
                modifier = GlanceModifier.size(22.dp)
            )
        }
    }
        }
    }
}
