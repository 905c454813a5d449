package com.quarora.app.presentation.widgets.aishortcut

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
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
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.unit.ColorProvider
import com.quarora.app.R
import com.quarora.app.presentation.widgets.quickaction.ui.quickAction

// Content of the AI combo widget: a capsule background with a row
// of clickable AI provider icons, each tinted by its brand colour.
//
// Members used here, declared elsewhere in this package:
//   @Composable internal fun aiOuterPadding(): Dp
//   fun iconBitmapColored(context: Context, iconRes: Int, iconColor: Int): Bitmap

/**
 * AI_COMBO_2: 6 AI icons (ChatGPT, Perplexity, DeepSeek, Gemini, Claude, Grok)
 * in colored glass circles + WBG_AI_GLASS_CAPSULE background.
 * No labels, icons only.
 * Each circle has its brand color, or translucent white when monochrome.
 */
@Composable
fun AiCombo2Content(monochrome: Boolean = false) {
    // The context feeds iconBitmapColored, which builds one white bitmap per icon on every
    // composition. All six circles pass a null content description, so none carries a spoken
    // label. The tap target is the 44 dp circle, not the whole cell.
    val context = LocalContext.current
    // Each entry holds the drawable, the quick-action target string and an ARGB colour as a signed
    // Int. Negative values have the top bit set, so their alpha byte is at least 0x80. List order
    // is the left-to-right order of the icons.
    val data = listOf(
        Triple(R.drawable.ic_ai_chatgpt,    "ai_chatgpt",    -7643914),
        Triple(R.drawable.ic_ai_perplexity, "ai_perplexity", -16337196),
        Triple(R.drawable.ic_ai_deepseek,   "ai_deepseek",   -12877066),
        Triple(R.drawable.ic_ai_gemini,     "ai_gemini",     -15681151),
        Triple(R.drawable.ic_ai_claude,     "ai_claude",     -2525353),
        Triple(R.drawable.ic_ai_grok,       "ai_grok",       -14800581),
    )

    // The outer box fills the widget and centres the fixed 68 dp capsule vertically. The padding
    // from aiOuterPadding() keeps it away from the top and bottom edges.
    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .padding(vertical = aiOuterPadding()),
        contentAlignment = Alignment.Center,
    ) {
        // Glass capsule background
        Box(
            modifier = GlanceModifier
                .fillMaxWidth()
                .height(68.dp)
                .background(ImageProvider(R.drawable.wbg_ai_glass_capsule)),
            contentAlignment = Alignment.Center,
        ) {
            // Icon row
            Row(
                modifier = GlanceModifier
                    .fillMaxSize()
                    .padding(horizontal = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Each cell takes defaultWeight, so the six cells split the row width equally
                // whatever the widget size.
                data.forEachIndexed { _, (iconRes, target, color) ->
                    Box(
                        modifier = GlanceModifier.defaultWeight().fillMaxHeight(),
                        contentAlignment = Alignment.Center,
                    ) {
                        // A 44 dp square with 22 dp corners draws as a circle. Monochrome uses
                        // 0x20FFFFFF, which is white at alpha 0x20 (32 of 255, about 12.5%), so
                        // the capsule shows through. Otherwise the brand colour from the list is
                        // used.
                        Box(
                            modifier = GlanceModifier
                                .size(44.dp)
                                .background(ColorProvider(Color(if (monochrome) 0x20FFFFFF else color)))
                                .cornerRadius(22.dp)
                                .clickable(quickAction(target)),
                            contentAlignment = Alignment.Center,
                        ) {
                            // The glyph is always tinted white, whether or not monochrome is set,
                            // so it stays readable on both fill styles.
                            androidx.glance.Image(
                                provider = ImageProvider(iconBitmapColored(context, iconRes, Color.White.toArgb())),
                                contentDescription = null,
                                modifier = GlanceModifier.size(24.dp),
                            )
                        }
                    }
                }
            }
        }
    }
}
