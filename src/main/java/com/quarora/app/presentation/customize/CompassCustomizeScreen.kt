/*
 * Shows a compass widget's customization screen and returns the chosen settings through onApply.
 * Local state for accent colour, size label and background style is seeded from an initial
 * CompassCustomization. A live preview renders the matching widget receiver with those values
 * supplied through composition locals, and the setting cards below edit the same state. Apply
 * converts the state back into a CompassCustomization. A favorite flag per design is read from and
 * written to shared preferences. The small private helpers at the end build the labels, cards,
 * rows and chip selectors used by the screen.
 */
package com.quarora.app.presentation.customize

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarora.app.presentation.main.LocalPreviewAccent
import com.quarora.app.presentation.main.LocalPreviewBackgroundEnabled
import com.quarora.app.presentation.main.LocalPreviewBackgroundShape
import com.quarora.app.presentation.main.LocalPreviewBackgroundStyle
import com.quarora.app.presentation.main.LocalPreviewSize
import com.quarora.app.presentation.main.WidgetCategoryAppBar
import com.quarora.app.presentation.main.WidgetPreviewContent
import com.quarora.app.presentation.widgets.compass.CompassBitmaps
import com.quarora.app.presentation.widgets.compass.CompassCustomization
import com.quarora.app.presentation.widgets.compass.designs.CompassDigitalWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.CompassRoseWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.CompassRoundWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.CompassSquareWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.MicroCompassWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.NavigationHudWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.RadialCompassWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.VerticalCompassWidgetReceiver

@Composable
fun CompassCustomizeScreen(
    design: Int,
    widgetName: String,
    initial: CompassCustomization,
    widgetInfo: com.quarora.app.presentation.main.WidgetInfo? = null,
    onApply: (CompassCustomization) -> Unit,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    // Keyed on initial, so a new initial object resets the accent, while edits survive ordinary
    // recompositions.
    var accent by remember(initial) { mutableIntStateOf(initial.accentColorArgb) }
    // Turns the stored percentage into a chip label: 80 gives Small, 120 gives Large, and any
    // other value (100, or for example 90) gives Medium. The reverse mapping at Apply turns that
    // 90 into 100.
    var sizeOption by remember(initial) {
        mutableStateOf(
            when (initial.sizePercent) {
                80 -> "Small"; 120 -> "Large"; else -> "Medium"
            }
        )
    }
    // Designs 5, 6 and 7 don't offer the "Round" background
    val ovalDesign = design in setOf(5, 6, 7)
    // Recomputed on each composition from design, so the offered chips always match the current
    // design.
    val backgroundOptions =
        if (ovalDesign) CompassBackgroundStyle.entries.filter { it != CompassBackgroundStyle.ROUND }
        else CompassBackgroundStyle.entries
    // Decodes the stored style. For an oval design a stored ROUND becomes SQUARE, so the selected
    // chip is always one of the offered options; design 6 with ROUND starts on SQUARE.
    var backgroundStyle by remember(initial) {
        val init = CompassBackgroundStyle.fromValue(initial.backgroundStyle)
        mutableStateOf(if (ovalDesign && init == CompassBackgroundStyle.ROUND) CompassBackgroundStyle.SQUARE else init)
    }
    // Controls whether ColorPickerDialog is shown below the main column.
    var pickerOpen by remember { mutableStateOf(false) }
    // Read synchronously from preferences and re-read when design changes. The key matches the one
    // written by the favorite button.
    var isFav by remember(design) {
        mutableStateOf(
            context.getSharedPreferences("crystal_widget_prefs", Context.MODE_PRIVATE)
                .getBoolean("favorite_compass_$design", false)
        )
    }

    Column(modifier = Modifier.fillMaxSize().background(Color(0xFF0B0B12))) {
        // The favorite action flips isFav first and then stores the new value with apply(), which
        // commits to memory at once and writes to disk in the background.
        WidgetCategoryAppBar(
            title = widgetName,
            onBack = onBack,
            modifier = Modifier.statusBarsPadding(),
            actions = {
                IconButton(onClick = {
                    isFav = !isFav
                    context.getSharedPreferences("crystal_widget_prefs", Context.MODE_PRIVATE).edit()
                        .putBoolean("favorite_compass_$design", isFav).apply()
                }) {
                    androidx.compose.material3.Icon(
                        imageVector = if (isFav) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                        contentDescription = "Favorite",
                        tint = if (isFav) Color(0xFFE040FB) else Color.White.copy(alpha = 0.7f)
                    )
                }
            }
        )

        val previewShape = RoundedCornerShape(18.dp)
        // Design 6 gets the tallest preview (310dp Large, 260dp otherwise) and design 8 gets
        // 260/220dp. Every other design gets 240/210dp, and Small and Medium share the smaller
        // height.
        val previewHeight = when (design) { 6 -> if (sizeOption == "Large") 310.dp else 260.dp; 8 -> if (sizeOption == "Large") 260.dp else 220.dp; else -> if (sizeOption == "Large") 240.dp else 210.dp }
        Box(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp).height(previewHeight)
                .clip(previewShape).background(Color.Black)
                .border(1.dp, Color.White.copy(alpha = 0.14f), previewShape).padding(4.dp),
            contentAlignment = Alignment.Center,
        ) {
            // A receiver class supplied by widgetInfo wins. Otherwise designs 1 to 8 map to their
            // receivers, and any other number falls back to the square design.
            val receiverClass = widgetInfo?.receiverClass ?: when (design) {
                1 -> CompassSquareWidgetReceiver::class.java; 2 -> CompassRoundWidgetReceiver::class.java
                3 -> CompassDigitalWidgetReceiver::class.java; 4 -> CompassRoseWidgetReceiver::class.java
                5 -> MicroCompassWidgetReceiver::class.java; 6 -> VerticalCompassWidgetReceiver::class.java
                7 -> NavigationHudWidgetReceiver::class.java; 8 -> RadialCompassWidgetReceiver::class.java
                else -> CompassSquareWidgetReceiver::class.java
            }
            // These values apply only inside the preview subtree, so edits to accent, shape, style
            // or size recompose the preview without touching the rest of the screen. Background is
            // always enabled here, matching the true passed at Apply.
            CompositionLocalProvider(
                LocalPreviewAccent provides Color(accent),
                LocalPreviewBackgroundEnabled provides true,
                LocalPreviewBackgroundShape provides when (backgroundStyle) {
                    // RoundedCornerShape(50) is a percentage, so every corner uses half the
                    // shorter side and gives a pill shape. The when has no else branch, so it must
                    // cover every enum entry.
                    CompassBackgroundStyle.CAPSULE -> RoundedCornerShape(50)
                    CompassBackgroundStyle.ROUND -> CircleShape
                    CompassBackgroundStyle.SQUARE -> RoundedCornerShape(20.dp)
                },
                LocalPreviewBackgroundStyle provides backgroundStyle.value,
                LocalPreviewSize provides sizeOption,
            ) {
                WidgetPreviewContent(receiverClass, sizeOption)
            }
        }

        // weight(1f) gives this column whatever height the app bar, preview and Apply button
        // leave. Its contents scroll within that space, so the button stays visible.
        Column(
            modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
        ) {
            SectionLabel("Background")
            SettingCard {
                SettingRow(label = "Style") {
                    // Receives the filtered list, so a ROUND chip never appears for oval designs.
                    ChipSelector(options = backgroundOptions, selected = backgroundStyle, label = { it.label }, onSelect = { backgroundStyle = it })
                }
            }
            SectionLabel("Size")
            SettingCard {
                SettingRow(label = "Size") {
                    ChipSelector(options = listOf("Small", "Medium", "Large"), selected = sizeOption, label = { it }, onSelect = { sizeOption = it })
                }
            }
            SectionLabel("Color")
            SettingCard {
                SettingRow(label = "Accent color") {
                    // The swatch shows the current accent, and tapping it opens the picker.
                    Box(
                        modifier = Modifier.size(28.dp).background(Color(accent), CircleShape)
                            .border(1.dp, Color.White.copy(alpha = 0.4f), CircleShape).clickable { pickerOpen = true },
                    )
                }
            }
            Spacer(modifier = Modifier.height(24.dp))
        }

        // Reverses the mapping done when the state was seeded; any label other than Small or Large
        // saves 100.
        val sizePercent = when (sizeOption) { "Small" -> 80; "Large" -> 120; else -> 100 }
        // Only the current selections are handed to the caller; this screen persists nothing
        // except the favorite flag.
        Button(
            onClick = { onApply(CompassCustomization(accent, true, backgroundStyle.value, sizePercent)) },
            modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(16.dp).height(50.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE040FB)),
        ) { Text("Apply") }
    }

    // Shown after the Column so it sits above the screen. Dismissing and choosing a colour both
    // close it. A chosen colour updates accent, which recomposes both the swatch and the preview.
    if (pickerOpen) {
        ColorPickerDialog(initialColor = accent, onDismiss = { pickerOpen = false }, onColorSelected = { accent = it; pickerOpen = false })
    }
}

/**
 * Live Compose preview of a compass design using the matching Bitmap generator.
 * Updates immediately when [accentColor] changes.
 */
@Composable
private fun CompassLivePreview(
    design: Int,
    accentColor: Int,
    backgroundEnabled: Boolean,
) {
    val context = LocalContext.current
    // Cached per design and accent. backgroundEnabled is not a key because it only changes
    // padding. Every design uses heading 35f, with pixel sizes that set its aspect ratio: 6 is
    // 200x600 (tall) and 7 is 800x400 (wide).
    val bitmap = remember(design, accentColor) {
        when (design) {
            1 -> CompassBitmaps.squareDial(400, 35f, accentColor, context)
            2 -> CompassBitmaps.roundDial(400, 35f, accentColor, context)
            3 -> CompassBitmaps.digitalFace(400, 35f, accentColor, context)
            4 -> CompassBitmaps.roseFace(400, 35f, accentColor, context)
            5 -> CompassBitmaps.microCompass(400, 200, 35f, accentColor, context)
            6 -> CompassBitmaps.verticalCompass(200, 600, 35f, accentColor, context)
            7 -> CompassBitmaps.navigationHud(800, 400, 35f, accentColor, context)
            8 -> CompassBitmaps.radialCompass(600, 600, 35f, accentColor, context)
            else -> CompassBitmaps.squareDial(400, 35f, accentColor, context)
        }
    }
    Image(
        bitmap = bitmap.asImageBitmap(),
        contentDescription = null,
        modifier = Modifier.fillMaxSize().let {
            // With a background, the image is inset by 8dp on each side.
            if (backgroundEnabled) it.padding(8.dp) else it
        },
    )
}

// ---- Small UI helpers --------------------------------------------------

@Composable
private fun SectionLabel(text: String) {
    // Dimmed, small text with extra top padding separates one settings group from the next.
    Text(text, color = Color.White.copy(alpha = 0.5f), fontSize = 11.sp, fontWeight = FontWeight.Medium,
        modifier = Modifier.padding(top = 18.dp, bottom = 8.dp))
}

@Composable
private fun SettingCard(content: @Composable ColumnScope.() -> Unit) {
    // The inner Column stacks several SettingRow calls vertically inside one card.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.05f)),
    ) { Column { content() } }
}

@Composable
private fun SettingRow(label: String, trailing: @Composable () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) lets the label take the spare width, which pushes the trailing control to the
        // row's end.
        Text(label, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Normal, modifier = Modifier.weight(1f))
        trailing()
    }
}

@Composable
private fun ThemedSwitch(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // Overrides the Switch colours so the checked track uses the screen's highlight colour and the
    // unchecked border is transparent.
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        colors = SwitchDefaults.colors(
            checkedThumbColor = Color.White,
            checkedTrackColor = Color(0xFFE040FB),
            uncheckedThumbColor = Color.White.copy(alpha = 0.7f),
            uncheckedTrackColor = Color.White.copy(alpha = 0.16f),
            uncheckedBorderColor = Color.Transparent,
        ),
    )
}

@Composable
private fun <T> ChipSelector(
    options: List<T>,
    selected: T,
    label: (T) -> String,
    onSelect: (T) -> Unit,
) {
    Row(
        modifier = Modifier.background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(10.dp)).padding(3.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Selection is decided by equality. If selected is not in options, no chip is highlighted;
        // if an option appears twice, both copies are highlighted.
        options.forEach { option ->
            val isSelected = option == selected
            // clickable comes before padding in the modifier chain, so the whole padded chip
            // responds to taps, not just the text.
            Box(
                modifier = Modifier.background(
                    if (isSelected) Color(0xFFE040FB) else Color.Transparent,
                    RoundedCornerShape(8.dp),
                ).clickable { onSelect(option) }.padding(horizontal = 12.dp, vertical = 6.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(label(option), color = if (isSelected) Color.White else Color.White.copy(alpha = 0.55f),
                    fontSize = 12.sp, fontWeight = if (isSelected) FontWeight.Medium else FontWeight.Normal)
            }
        }
    }
}
