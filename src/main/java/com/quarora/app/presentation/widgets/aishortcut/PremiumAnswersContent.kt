/*
 * Draws a home-screen widget body: a fixed square card holding three colored, rounded tiles, one
 * tall tile on the left and two stacked on the right, each showing a white-tinted icon and firing
 * quickAction with its own key when tapped. The outer padding comes from aiOuterPadding, which
 * reads the widget's current size. aiContentScale derives a clamped scale factor from that same
 * size, and aiPackageForIcon maps icon resources to app package names.
 */
package com.quarora.app.presentation.widgets.aishortcut

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.GlanceModifier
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
import androidx.glance.layout.width
import androidx.glance.unit.ColorProvider

import com.quarora.app.R
import com.quarora.app.presentation.widgets.quickaction.ui.quickAction

@Composable
fun PremiumAnswersContent() {
  val context = androidx.glance.LocalContext.current
  // The outer box fills the widget and centers the card, so a widget larger than the card leaves
  // empty space around it rather than stretching the tiles.
  Box(
    modifier = GlanceModifier.fillMaxSize().padding(aiOuterPadding()),
    contentAlignment = Alignment.Center
  ) {
    // The card is always 136dp; its 10dp padding leaves 116dp of content for the tiles.
    Box(
      modifier = GlanceModifier
        .size(136.dp)
        .background(ImageProvider(R.drawable.wbg_glass_transparent))
        .padding(10.dp),
      contentAlignment = Alignment.Center
    ) {
      // The left tile and the right column each use defaultWeight around an 8dp spacer, so each
      // gets (116 − 8) / 2 = 54dp of width.
      Row(
        modifier = GlanceModifier.fillMaxSize(),
        verticalAlignment = Alignment.CenterVertically
      ) {
        // Claude - Orange
        Box(
          modifier = GlanceModifier.defaultWeight().fillMaxHeight()
            .background(ColorProvider(R.color.ai_claude_orange))
            .cornerRadius(12.dp)
            .clickable(quickAction("ai_claude")),
          contentAlignment = Alignment.Center
        ) {
          // The icon is tinted to white as a bitmap at render time and then drawn at 22dp.
          val bmp = iconBitmapColored(context, R.drawable.ic_ai_claude, android.graphics.Color.WHITE)
          Image(provider = ImageProvider(bmp), contentDescription = "Claude", modifier = GlanceModifier.size(22.dp))
        }
        
        Spacer(modifier = GlanceModifier.width(8.dp))
        
        // The two stacked tiles split the height the same way: (116 − 8) / 2 = 54dp each.
        Column(
          modifier = GlanceModifier.defaultWeight().fillMaxHeight(),
          verticalAlignment = Alignment.CenterVertically
        ) {
          // Gemini - Purple
          Box(
            modifier = GlanceModifier.fillMaxWidth().defaultWeight()
              .background(ColorProvider(R.color.ai_gemini_purple))
              .cornerRadius(12.dp)
              .clickable(quickAction("ai_gemini")),
            contentAlignment = Alignment.Center
          ) {
            val bmp = iconBitmapColored(context, R.drawable.ic_ai_gemini, android.graphics.Color.WHITE)
            Image(provider = ImageProvider(bmp), contentDescription = "Gemini", modifier = GlanceModifier.size(22.dp))
          }
          
          Spacer(modifier = GlanceModifier.height(8.dp))
          
          // Perplexity - Cyan
          Box(
            modifier = GlanceModifier.fillMaxWidth().defaultWeight()
              .background(ColorProvider(R.color.ai_perplexity_cyan))
              .cornerRadius(12.dp)
              .clickable(quickAction("ai_perplexity")),
            contentAlignment = Alignment.Center
          ) {
            val bmp = iconBitmapColored(context, R.drawable.ic_ai_perplexity, android.graphics.Color.WHITE)
            Image(provider = ImageProvider(bmp), contentDescription = "Perplexity", modifier = GlanceModifier.size(22.dp))
          }
        }
      }
    }
  }
}

@Composable
internal fun aiContentScale(): Float {
  val size = androidx.glance.LocalSize.current
  // The smaller of the width ratio (against 180dp) and the height ratio (against 110dp) is used.
  // For example, 90×90dp gives min(0.5, 0.82) = 0.5, which is clamped up to 0.72, and 270×110dp
  // gives 1.0.
  return minOf(size.width.value / 180f, size.height.value / 110f).coerceIn(0.72f, 1.35f)
}

@Composable
internal fun aiOuterPadding(): Dp {
  val s = androidx.glance.LocalSize.current
  // Branches are checked in order, and either dimension falling below a limit selects that branch.
  // For example, a 150×200dp widget has width under 160dp, so it gets 8dp.
  return when {
    s.width < 100.dp || s.height < 100.dp -> 4.dp
    s.width < 160.dp || s.height < 130.dp -> 8.dp
    else -> 10.dp
  }
}

/** Maps a known AI app icon resource to its app package, or null if unknown. */
private fun aiPackageForIcon(iconRes: Int): String? = when (iconRes) {
  R.drawable.ic_ai_chatgpt -> "com.openai.chatgpt"
  R.drawable.ic_ai_gemini -> "com.google.android.apps.bard"
  R.drawable.ic_ai_perplexity -> "ai.perplexity.android.app"
  R.drawable.ic_ai_deepseek -> "com.deepseek.chat"
  R.drawable.ic_ai_claude -> "com.anthropic.claude"
  else -> null
}
