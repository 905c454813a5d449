/*
 * Shows the game customize screen: a preview box sized from the current tier, a row of tier chips
 * and an Apply button. The tier lives in local state seeded from initial.sizePercent; each chip
 * replaces it, which recomposes the preview, and Apply wraps its sizePercent in a new
 * GameCustomization. There is no favourite heart, colour or background control here.
 */
package com.quarora.app.presentation.customize

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarora.app.presentation.main.LocalPreviewSize
import com.quarora.app.presentation.main.WidgetCategoryAppBar
import com.quarora.app.presentation.main.WidgetPreviewContent
import com.quarora.app.presentation.widgets.game.GameCustomization

/**
 * The game widgets' customize screen: only the size tier can be chosen (Small 80%, Medium 100%,
 * Large 120%); Apply hands the chosen size back.
 */
@Composable
fun GameCustomizeScreen(
    widgetName: String,
    receiverClass: Class<*>,
    initial: GameCustomization,
    onApply: (GameCustomization) -> Unit,
    onBack: () -> Unit,
) {
    // Keyed on initial, so a new initial value resets any unapplied tier choice.
    var sizeTier by remember(initial) { mutableStateOf(SizeTier.fromPercent(initial.sizePercent)) }

    Column(modifier = Modifier.fillMaxSize().background(Color(0xFF0B0B12))) {
        // Unlike the calendar and word-clock screens, the bar gets no favourite action.
        WidgetCategoryAppBar(title = widgetName, onBack = onBack, modifier = Modifier.statusBarsPadding())
        // Fixed 240 dp frame, so the controls below do not move when the tier grows.
        Box(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp).height(240.dp)
                .clip(RoundedCornerShape(18.dp)).background(Color.Black)
                .border(1.dp, Color.White.copy(alpha = 0.14f), RoundedCornerShape(18.dp)).padding(4.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The preview box scales with the tier, as the widget's content does.
            Box(modifier = Modifier.size((180 * sizeTier.sizePercent / 100).dp), contentAlignment = Alignment.Center) {
                // The surrounding box uses Int arithmetic: 180 × 120 / 100 = 216 dp and 180 × 80 /
                // 100 = 144 dp, with any remainder dropped; 216 dp fits inside the 240 dp frame
                // less its padding. The tier label reaches the preview both through
                // LocalPreviewSize and as an argument.
                CompositionLocalProvider(LocalPreviewSize provides sizeTier.label) {
                    WidgetPreviewContent(receiverClass, sizeTier.label)
                }
            }
        }
        // Takes the height between preview and button; it does not scroll, as it holds a single
        // row.
        Column(modifier = Modifier.weight(1f).padding(horizontal = 16.dp)) {
            Text("Size", color = Color.White.copy(alpha = 0.5f), fontSize = 11.sp, fontWeight = FontWeight.Medium,
                modifier = Modifier.padding(top = 18.dp, bottom = 8.dp))
            Row(
                modifier = Modifier.background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(10.dp)).padding(3.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // One chip per SizeTier entry; the chip equal to the current tier is filled with
                // the highlight colour and set in medium weight.
                SizeTier.entries.forEach { tier ->
                    val isSelected = tier == sizeTier
                    Box(
                        modifier = Modifier.background(if (isSelected) Color(0xFFE040FB) else Color.Transparent, RoundedCornerShape(8.dp))
                            .clickable { sizeTier = tier }.padding(horizontal = 14.dp, vertical = 8.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(tier.label, color = if (isSelected) Color.White else Color.White.copy(alpha = 0.55f),
                            fontSize = 13.sp, fontWeight = if (isSelected) FontWeight.Medium else FontWeight.Normal)
                    }
                }
            }
            // Space below the chips before the button.
            Spacer(modifier = Modifier.height(24.dp))
        }
        // Only sizePercent is carried out, since nothing else is edited on this screen.
        Button(
            onClick = { onApply(GameCustomization(sizePercent = sizeTier.sizePercent)) },
            modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(16.dp).height(50.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE040FB)),
            content = ComposableSingletonsGameCustomizeScreen.applyLabel,
        )
    }
}
