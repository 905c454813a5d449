/*
 * Lays out a full-screen editor for one widget's accent, background and size: an app bar with a
 * favourite toggle, a fixed-height live preview, scrolling setting rows and an apply button at the
 * bottom. Edits stay in local Compose state and reach the preview through composition locals; only
 * the apply button passes them to onApply. The favourite flag, by contrast, is written to shared
 * preferences as soon as it is toggled. The accent is chosen in a colour dialog drawn over the
 * screen.
 */
package com.quarora.app.presentation.customize

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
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
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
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

/**
 * The settings the battery and system widgets share: accent colour, background on/off and shape
 * (0 square, 1 capsule, 2 circle), and size (80/100/120 percent), with a live preview and a
 * favourite heart stored under [favoriteKey] in crystal_widget_prefs.
 */
@Composable
internal fun AccentCustomizeScreen(
    widgetName: String,
    receiverClass: Class<*>,
    favoriteKey: String,
    styles: List<Pair<String, Int>>,
    accentColorArgb: Int,
    backgroundEnabled: Boolean,
    backgroundStyle: Int,
    sizePercent: Int,
    applyLabel: @Composable RowScope.() -> Unit,
    onApply: (accentColorArgb: Int, backgroundEnabled: Boolean, backgroundStyle: Int, sizePercent: Int) -> Unit,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    val prefs = remember { context.getSharedPreferences("crystal_widget_prefs", Context.MODE_PRIVATE) }
    // Each state is keyed on its incoming value, so when the caller passes a new value the local
    // edit is discarded and restarts from it.
    var accent by remember(accentColorArgb) { mutableIntStateOf(accentColorArgb) }
    var bgEnabled by remember(backgroundEnabled) { mutableStateOf(backgroundEnabled) }
    var bgStyle by remember(backgroundStyle) { mutableIntStateOf(backgroundStyle) }
    // Maps percent to a label: 80 or less is Small, 120 or more is Large, and anything between is
    // Medium, so 90 comes back as 100 on apply.
    var sizeLabel by remember(sizePercent) { mutableStateOf(if (sizePercent <= 80) "Small" else if (sizePercent >= 120) "Large" else "Medium") }
    var showPicker by remember { mutableStateOf(false) }
    // Read once per favoriteKey; later toggles update both this state and the stored preference.
    var isFav by remember(favoriteKey) { mutableStateOf(prefs.getBoolean(favoriteKey, false)) }

    Column(Modifier.fillMaxSize().background(Color(0xFF0B0B12))) {
        // The heart flips the state and saves it with apply(), which writes in the background and
        // does not wait for the apply button.
        WidgetCategoryAppBar(
            title = widgetName,
            onBack = onBack,
            modifier = Modifier.statusBarsPadding(),
            actions = {
                IconButton(onClick = {
                    isFav = !isFav
                    prefs.edit().putBoolean(favoriteKey, isFav).apply()
                }) {
                    Icon(
                        if (isFav) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                        "Favorite",
                        tint = if (isFav) Color(0xFFE040FB) else Color.White.copy(0.7f)
                    )
                }
            }
        )
        // The preview box has a fixed 200 dp height, so changing size or shape alters the widget
        // inside it but not the layout below.
        Box(
            Modifier.padding(horizontal = 16.dp, vertical = 8.dp).fillMaxWidth().height(200.dp)
                .clip(RoundedCornerShape(18.dp)).background(Color.Black)
                .border(1.dp, Color.White.copy(0.14f), RoundedCornerShape(18.dp)).padding(4.dp),
            contentAlignment = Alignment.Center
        ) {
            // The preview reads these locals rather than parameters, so every change to the local
            // state recomposes it.
            CompositionLocalProvider(
                LocalPreviewAccent provides Color(accent),
                LocalPreviewBackgroundEnabled provides bgEnabled,
                LocalPreviewBackgroundShape provides when (bgStyle) {
                    // RoundedCornerShape(50) means 50 percent corners, giving a capsule. Style 2
                    // is a circle, and any other style a 20 dp rounded rectangle.
                    1 -> RoundedCornerShape(50)
                    2 -> CircleShape
                    else -> RoundedCornerShape(20.dp)
                },
                LocalPreviewBackgroundStyle provides bgStyle,
                LocalPreviewSize provides sizeLabel
            ) {
                // sizeLabel is passed both as a parameter and through LocalPreviewSize.
                WidgetPreviewContent(receiverClass, sizeLabel)
            }
        }
        // weight(1f) gives the settings the space left between the preview and the button, and
        // scrolling keeps every row reachable on short screens.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
            SettingRow("Background") { Switch(checked = bgEnabled, onCheckedChange = { bgEnabled = it }) }
            // The style chips hide while the background is off, but bgStyle keeps its value and is
            // still passed to onApply.
            if (bgEnabled) SettingRow("Style") { Chips(styles, bgStyle) { bgStyle = it } }
            // The chips work in percent: the label is turned into its percent to mark the active
            // chip, and the picked percent is turned back into a label.
            SettingRow("Size") { Chips(listOf("Small" to 80, "Medium" to 100, "Large" to 120), sizeLabelPercent(sizeLabel)) { sizeLabel = if (it == 80) "Small" else if (it == 120) "Large" else "Medium" } }
            SettingRow("Accent color") {
                // A swatch showing the current accent; tapping it opens the picker below.
                Box(
                    Modifier.size(28.dp).background(Color(accent), CircleShape)
                        .border(1.dp, Color.White.copy(0.4f), CircleShape).clickable { showPicker = true }
                        .semantics { contentDescription = "Pick accent color" }
                )
            }
            Spacer(Modifier.height(24.dp))
        }
        // Sends the edited values, with the size label converted back into 80, 100 or 120.
        Button(
            onClick = { onApply(accent, bgEnabled, bgStyle, sizeLabelPercent(sizeLabel)) },
            modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(16.dp).height(50.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE040FB)),
            content = applyLabel,
        )
    }
    // Drawn outside the Column. A picked colour updates the swatch and preview and closes the
    // dialog; dismissing closes it and leaves the accent unchanged.
    if (showPicker) {
        ColorPickerDialog(
            initialColor = accent,
            onDismiss = { showPicker = false },
            onColorSelected = { accent = it; showPicker = false }
        )
    }
}

/**
 * The inverse of the label choice above; any label other than Small or Large gives 100.
 */
private fun sizeLabelPercent(label: String) = when (label) {
    "Small" -> 80
    "Large" -> 120
    else -> 100
}

/**
 * A segmented selector in which the option whose value equals selected is highlighted; if no value
 * matches, none is highlighted.
 */
@Composable
private fun Chips(options: List<Pair<String, Int>>, selected: Int, onSelect: (Int) -> Unit) {
    Row(Modifier.background(Color.White.copy(0.06f), RoundedCornerShape(10.dp)).padding(3.dp)) {
        options.forEach { (label, value) ->
            val active = value == selected
            Box(
                Modifier.background(if (active) Color(0xFFE040FB) else Color.Transparent, RoundedCornerShape(8.dp))
                    .clickable { onSelect(value) }.padding(horizontal = 12.dp, vertical = 6.dp)
            ) {
                // Inactive options are drawn in dimmed white.
                Text(label, fontSize = 12.sp, color = if (active) Color.White else Color.White.copy(0.55f))
            }
        }
    }
}

@Composable
private fun SettingRow(label: String, trailing: @Composable () -> Unit) {
    Row(
        Modifier.padding(top = 10.dp).fillMaxWidth().background(Color(0xFF16161C), RoundedCornerShape(14.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) pushes the trailing control to the right edge of the row.
        Text(label, fontSize = 14.sp, fontWeight = FontWeight.Normal, color = Color.White, modifier = Modifier.weight(1f))
        trailing()
    }
}
