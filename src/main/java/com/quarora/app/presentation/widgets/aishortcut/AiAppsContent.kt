/*
 * Draws a home-screen widget body: a fixed glass-backed square, centred inside outer padding,
 * holding three rounded coloured tiles, two side by side on top and one full-width tile below.
 * Each tile is made clickable with quickAction using its own string key, and shows a white-tinted
 * icon. The icon bitmaps are built from the Context read once at the start.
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
fun AiAppsContent() {
    // The Context is read once here and passed to every iconBitmapColored call below, because each
    // call needs it to turn a drawable resource into a tinted bitmap.
    val ctx: Context = LocalContext.current
    Box(
        modifier = GlanceModifier.fillMaxSize().padding(aiOuterPadding()),
        contentAlignment = Alignment.Center,
    ) {
        // The square stays 136dp whatever the widget size. Background is applied before padding,
        // so the glass image covers all 136dp while content gets 136 - 2*10 = 116dp.
        Box(
            modifier = GlanceModifier
                .size(136.dp)
                .background(ImageProvider(R.drawable.wbg_glass_transparent))
                .padding(10.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The content stacks 44 + 8 + 44 = 96dp inside the 116dp area, so CenterVertically
            // leaves about 10dp above and below.
            Column(modifier = GlanceModifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically) {
                // Пр. верх: ChatGPT + Gemini - приблизно 50% висоти
                Row(
                    modifier = GlanceModifier.fillMaxWidth().height(44.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Both top tiles use defaultWeight, so they share the row width equally: (116
                    // - 8) / 2 = 54dp each, and each takes the row's full 44dp height.
                    Box(
                        modifier = GlanceModifier.defaultWeight().fillMaxHeight()
                            .background(ColorProvider(R.color.ai_chatgpt_green))
                            .cornerRadius(12.dp)
                            .clickable(quickAction("ai_chatgpt")),
                        contentAlignment = Alignment.Center,
                    ) {
                        Image(provider = ImageProvider(iconBitmapColored(ctx, R.drawable.ic_ai_chatgpt, Color.WHITE)),
                            contentDescription = "ChatGPT", modifier = GlanceModifier.size(22.dp))
                    }
                    // This 8dp gap is subtracted from the row width before the weighted tiles
                    // split what remains.
                    Spacer(GlanceModifier.width(8.dp))
                    Box(
                        modifier = GlanceModifier.defaultWeight().fillMaxHeight()
                            .background(ColorProvider(R.color.ai_gemini_purple))
                            .cornerRadius(12.dp)
                            .clickable(quickAction("ai_gemini")),
                        contentAlignment = Alignment.Center,
                    ) {
                        Image(provider = ImageProvider(iconBitmapColored(ctx, R.drawable.ic_ai_gemini, Color.WHITE)),
                            contentDescription = "Gemini", modifier = GlanceModifier.size(22.dp))
                    }
                }
                // The vertical gap matches the 8dp horizontal gap between the top tiles.
                Spacer(GlanceModifier.height(8.dp))
                // Долна част: Claude - приблизно 50% висоти
                Box(
                    modifier = GlanceModifier.fillMaxWidth()
                        .height(44.dp)
                        .background(ColorProvider(R.color.ai_claude_orange))
                        .cornerRadius(12.dp)
                        .clickable(quickAction("ai_claude")),
                    contentAlignment = Alignment.Center,
                ) {
                    // Same icon recipe as the top tiles: a white-tinted bitmap shown at 22dp in
                    // the tile centre.
                    Image(provider = ImageProvider(iconBitmapColored(ctx, R.drawable.ic_ai_claude, Color.WHITE)),
                        contentDescription = "Claude", modifier = GlanceModifier.size(22.dp))
                }
            }
        }
    }
}
