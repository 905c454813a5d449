/*
 * Builds Glance widget layouts: a row helper that places a scaled icon beside a one-line centered
 * label, and a fixed square grid of three colored tiles. Each tile shows a white-tinted icon from
 * iconBitmapColored and, when tapped, runs the quickAction matching its string key. The outer
 * padding of the grid comes from aiOuterPadding.
 */
package com.quarora.app.presentation.widgets.aishortcut

import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.GlanceModifier
import androidx.glance.action.clickable
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.RowScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.quarora.app.R
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.presentation.widgets.quickaction.ui.quickAction

// Icon followed by a centered single-line label, filling the oval widget's row.
@Composable
internal fun RowScope.OvalRowContent(bitmap: Bitmap, text: String, scale: Float, large: Boolean) {
    // The icon side grows linearly with scale, so a scale of 1.5 gives a 60dp square.
    Image(
        provider = ImageProvider(bitmap), 
        contentDescription = text, 
        modifier = GlanceModifier.size((40 * scale).dp)
    )
    // With defaultWeight, the label box takes whatever row width the icon leaves, so the text is
    // centered in that remaining space rather than across the whole row.
    Box(
        modifier = GlanceModifier.defaultWeight(), 
        contentAlignment = Alignment.Center
    ) {
        // The font is 16 or 13 times scale; for example, large with a scale of 0.75 gives 12sp.
        // Setting maxLines to 1 keeps long labels to a single line.
        Text(
            text = text, 
            style = TextStyle(
                color = WidgetThemeHelper.primaryTextColorProvider(),
                fontSize = (if (large) 16 else 13).times(scale).sp,
                textAlign = TextAlign.Center, 
                fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
            ), 
            maxLines = 1
        )
    }
}

/**
 * The square is 136dp, and its 10dp padding leaves 116dp inside. The two equal-weight halves with
 * an 8dp gap are each 54dp wide. The left tile spans the full 116dp height, and each right tile is
 * (116 − 8) / 2 = 54dp tall.
 */
@Composable
fun PremiumAiContent() {
    // The context is read once and reused by all three icon tinting calls.
    val context = LocalContext.current
    // The outer box fills the widget and centers the fixed-size square, so a larger widget shows
    // margin rather than a stretched grid.
    Box(
        modifier = GlanceModifier.fillMaxSize().padding(aiOuterPadding()), 
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = GlanceModifier.size(136.dp).background(ImageProvider(R.drawable.wbg_glass_transparent)).padding(10.dp), 
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = GlanceModifier.fillMaxSize(), 
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Left: Perplexity (Full Height)
                Box(
                    modifier = GlanceModifier.defaultWeight().fillMaxHeight().background(ColorProvider(R.color.ai_perplexity_cyan)).cornerRadius(12.dp).clickable(quickAction("ai_perplexity")),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        provider = ImageProvider(iconBitmapColored(context, R.drawable.ic_ai_perplexity, Color.WHITE)), 
                        contentDescription = "Perplexity", 
                        modifier = GlanceModifier.size(22.dp)
                    )
                }
                // This fixed spacer is subtracted before the weights split the width, so the two
                // halves stay equal.
                Spacer(modifier = GlanceModifier.width(8.dp))
                // Right: DeepSeek & Grok (Split vertically)
                Column(
                    modifier = GlanceModifier.defaultWeight().fillMaxHeight(), 
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Each tile's click target covers its whole colored area, and the key passed
                    // to quickAction selects which action runs.
                    Box(
                        modifier = GlanceModifier.fillMaxWidth().defaultWeight().background(ColorProvider(R.color.ai_deepseek_blue)).cornerRadius(12.dp).clickable(quickAction("ai_deepseek")),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            provider = ImageProvider(iconBitmapColored(context, R.drawable.ic_ai_deepseek, Color.WHITE)), 
                            contentDescription = "DeepSeek", 
                            modifier = GlanceModifier.size(22.dp)
                        )
                    }
                    // This vertical gap matches the horizontal one, keeping every tile separated
                    // by 8dp.
                    Spacer(modifier = GlanceModifier.height(8.dp))
                    Box(
                        modifier = GlanceModifier.fillMaxWidth().defaultWeight().background(ColorProvider(R.color.ai_dark_slate)).cornerRadius(12.dp).clickable(quickAction("ai_grok")),
                        contentAlignment = Alignment.Center
                    ) {
                        // The icons are tinted Color.WHITE so they contrast with each tile's
                        // background color.
                        Image(
                            provider = ImageProvider(iconBitmapColored(context, R.drawable.ic_ai_grok, Color.WHITE)), 
                            contentDescription = "Grok", 
                            modifier = GlanceModifier.size(22.dp)
                        )
                    }
                }
            }
        }
    }
}
