/*
 * Builds a full-screen editor for one analog clock design. Local state is seeded from the initial
 * customization, changed through chip selectors, switches and a color dialog, and fed into a
 * preview bitmap that is redrawn every second. The favorite toggle reads and writes a per-design
 * boolean in shared preferences immediately, separate from the apply button. Edits leave the
 * screen only when the bottom button packs the current state into a new AnalogDesign1Customization
 * and passes it to onApply. The private composables below are the styling pieces shared by the
 * settings list.
 */
package com.quarora.app.presentation.customize

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarora.app.data.time.AnalogDesignRenderer
import com.quarora.app.data.time.ClockRepositoryImpl
import com.quarora.app.domain.usecase.GetClockSnapshotUseCase
import com.quarora.app.presentation.main.WidgetCategoryAppBar
import com.quarora.app.presentation.widgets.analogclock.AnalogDesign1Customization

@Composable
fun AnalogDesign1CustomizeScreen(design: Int, widgetName: String, initial: AnalogDesign1Customization, onApply: (AnalogDesign1Customization) -> Unit, onBack: () -> Unit) {
    val context = LocalContext.current
    // Every editable value is keyed on initial, so passing a different initial resets all of them
    // and drops unsaved edits. showColorPicker is not keyed and keeps its value.
    var ringColor by remember(initial) { mutableIntStateOf(initial.ringColorArgb) }
    var sizePercent by remember(initial) { mutableIntStateOf(initial.sizePercent) }
    var handScalePercent by remember(initial) { mutableIntStateOf(initial.handScalePercent) }
    // The tier is derived once from the stored percent. Until a tier is picked, sizePercent and
    // handScalePercent keep their initial values even if they differ from that tier's own values.
    var sizeTier by remember(initial) { mutableStateOf(SizeTier.fromPercent(initial.sizePercent)) }
    var dateEnabled by remember(initial) { mutableStateOf(initial.dateEnabled) }
    var showTicks by remember(initial) { mutableStateOf(initial.showTicks) }
    var backgroundStyle by remember(initial) { mutableStateOf(BackgroundStyle.fromValue(initial.backgroundStyle)) }
    var dateFormat by remember(initial) { mutableStateOf(DateFormatOption.fromValue(initial.dateFormat)) }
    var showColorPicker by remember { mutableStateOf(false) }
    // Keyed on design because the preference key embeds the design number; for example, design 3
    // reads "favorite_analog_design_3". A missing key reads as false.
    var isFavorite by remember(design) { mutableStateOf(context.getSharedPreferences("crystal_widget_prefs", android.content.Context.MODE_PRIVATE).getBoolean("favorite_analog_design_$design", false)) }

    val liveSeconds = remember { mutableIntStateOf(java.util.Calendar.getInstance().get(java.util.Calendar.SECOND)) }
    // Runs for as long as the screen is composed and is cancelled when it leaves. Each tick reads
    // the clock again, so a second can repeat or be skipped as the delay drifts.
    LaunchedEffect(Unit) { while (true) { liveSeconds.intValue = java.util.Calendar.getInstance().get(java.util.Calendar.SECOND); kotlinx.coroutines.delay(1000) } }
    // liveSeconds.intValue is a key so the preview is rebuilt each second as well as on any
    // setting change; without it the seconds hand would freeze. Each rebuild creates a new
    // repository and use case and takes a fresh snapshot.
    val previewBitmap = remember(design, ringColor, sizePercent, handScalePercent, dateEnabled, showTicks, dateFormat, backgroundStyle, liveSeconds.intValue) {
        val snapshot = GetClockSnapshotUseCase(ClockRepositoryImpl(context)).invoke()
        // The bitmap side uses integer math: sizePercent 85 gives 320 * 85 / 100 = 272.
        // coerceAtLeast(1) keeps a zero or negative percent from producing an empty size. A
        // handScalePercent of 110 becomes 1.1f. The date is forced off for designs 7, 9 and 12.
        AnalogDesignRenderer.render((320 * sizePercent / 100).coerceAtLeast(1), snapshot, design, ringColorArgb = ringColor, handScale = handScalePercent / 100f, showDate = if (design == 7 || design == 9 || design == 12) false else dateEnabled, showTicks = showTicks, dateFormat = dateFormat.value, seconds = true, backgroundStyle = backgroundStyle.value).asImageBitmap()
    }

    // From top to bottom: app bar, fixed-height preview, a settings list that takes the remaining
    // height, and an apply button pinned at the bottom.
    Column(modifier = Modifier.fillMaxSize().background(Color(0xFF0B0B12))) {
        // The favorite is saved immediately with apply(), which writes asynchronously. It does not
        // depend on the SET CRYSTAL button.
        WidgetCategoryAppBar(widgetName, onBack, Modifier.statusBarsPadding()) { IconButton(onClick = { isFavorite = !isFavorite; context.getSharedPreferences("crystal_widget_prefs", android.content.Context.MODE_PRIVATE).edit().putBoolean("favorite_analog_design_$design", isFavorite).apply() }) { Icon(if (isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder, "Favorite", tint = if (isFavorite) Color(0xFFE040FB) else Color.White.copy(alpha = 0.7f)) } }
        // The 216dp height applies after the outer padding, and the inner 4dp padding leaves 208dp
        // for the widget frame.
        Box(Modifier.padding(horizontal = 16.dp, vertical = 8.dp).fillMaxWidth().height(216.dp).clip(RoundedCornerShape(18.dp)).background(Color.Black).border(1.dp, Color.White.copy(alpha = 0.14f), RoundedCornerShape(18.dp)).padding(4.dp), contentAlignment = Alignment.Center) {
            val clipShape = when (backgroundStyle) {
                BackgroundStyle.CAPSULE -> RoundedCornerShape(50)
                BackgroundStyle.ROUND -> CircleShape
                BackgroundStyle.SQUARE -> RoundedCornerShape(20.dp)
            }
            // The multiplier only scales the on-screen frame; the bitmap's pixel size comes from
            // sizePercent. Any tier other than SMALL or LARGE uses 1. A LARGE round frame is 176 *
            // 1.18 = 207.68dp, just under the 208dp available.
            val sizeMultiplier = when (sizeTier) {
                SizeTier.SMALL -> 0.82f
                SizeTier.LARGE -> 1.18f
                else -> 1f
            }
            val widgetModifier = when (backgroundStyle) {
                BackgroundStyle.CAPSULE -> Modifier.width((210 * sizeMultiplier).dp).height((96 * sizeMultiplier).dp)
                BackgroundStyle.ROUND -> Modifier.size((176 * sizeMultiplier).dp)
                BackgroundStyle.SQUARE -> Modifier.size((176 * sizeMultiplier).dp)
            }
            // Background and border are drawn with the shape before clip, so the clip then trims
            // the image to that same shape.
            Box(
                modifier = widgetModifier
                    .background(Brush.linearGradient(listOf(Color.White.copy(alpha = 0.12f), Color.White.copy(alpha = 0.04f))), clipShape)
                    .border(1.dp, Brush.linearGradient(listOf(Color.White.copy(alpha = 0.35f), Color.White.copy(alpha = 0.10f))), clipShape)
                    .clip(clipShape),
                contentAlignment = Alignment.Center
            ) {
                // A capsule image is 84dp so it fits inside the 96dp capsule height. Round and
                // square frames use 168dp inside a 176dp frame, and both are scaled by the same
                // multiplier.
                Image(bitmap = previewBitmap, contentDescription = null, modifier = Modifier.size(((if (backgroundStyle == BackgroundStyle.CAPSULE) 84 else 168) * sizeMultiplier).dp))
            }
        }
        // weight(1f) lets the list fill the space between preview and button and scroll when its
        // rows overflow.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
            SectionLabel("Background"); SettingCard { SettingRow("Style") { ChipSelector(BackgroundStyle.entries, backgroundStyle, { it.label }, { backgroundStyle = it }) } }
            SectionLabel("Content"); SettingCard {
                SettingRow("Color") { Box(Modifier.size(28.dp).background(Color(ringColor), CircleShape).border(1.dp, Color.White.copy(alpha = 0.4f), CircleShape).clickable { showColorPicker = true }) }
                // Picking a tier updates all three size values together, so tier, bitmap size and
                // hand scale stay consistent.
                HorizontalDivider(color = Color.White.copy(alpha = 0.08f)); SettingRow("Size") { SizeSelector(sizeTier) { sizeTier = it; sizePercent = it.sizePercent; handScalePercent = it.handScalePercent } }
                // The row is hidden for designs 4, 6 and 8, but showTicks keeps its value and is
                // still passed to the renderer and saved.
                if (design != 4 && design != 6 && design != 8) { HorizontalDivider(color = Color.White.copy(alpha = 0.08f)); SettingRow("Show numbers") { ThemedSwitch(showTicks) { showTicks = it } } }
            }
            // This section is hidden for the same designs whose date is forced off in the preview.
            // The format row appears only while the date is enabled, and dateFormat keeps its
            // value when the date is turned off.
            if (design != 7 && design != 12 && design != 9) { SectionLabel("Date"); SettingCard { SettingRow("Enable") { ThemedSwitch(dateEnabled) { dateEnabled = it } }; if (dateEnabled) { HorizontalDivider(color = Color.White.copy(alpha = 0.08f)); SettingRow("Format") { ChipSelector(DateFormatOption.entries, dateFormat, { it.label }, { dateFormat = it }) } } } }
            Spacer(Modifier.height(24.dp))
        }
        // The same 7, 9 and 12 rule is applied again here so the stored customization matches the
        // preview even if dateEnabled was true in the initial value. The background is always saved
        // on, as the preview shows it.
        Button(onClick = { onApply(AnalogDesign1Customization(ringColor, sizePercent, handScalePercent, backgroundEnabled = true, dateEnabled = if (design == 7 || design == 9 || design == 12) false else dateEnabled, showTicks, backgroundStyle.value, dateFormat.value)) }, modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(16.dp).height(50.dp), shape = RoundedCornerShape(14.dp), colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE040FB))) { Text("SET CRYSTAL") }
    }
    // The dialog is placed outside the Column so it appears over the screen. Choosing a color both
    // stores it and closes the dialog.
    if (showColorPicker) ColorPickerDialog(ringColor, onDismiss = { showColorPicker = false }, onColorSelected = { ringColor = it; showColorPicker = false })
}

/**
 * Only the checked track color is overridden; the other switch colors keep the Material defaults.
 */
@Composable
private fun ThemedSwitch(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Switch(checked = checked, onCheckedChange = onCheckedChange, colors = SwitchDefaults.colors(checkedTrackColor = Color(0xFFE040FB)))
}

@Composable
private fun SectionLabel(text: String) {
    Text(text, modifier = Modifier.padding(top = 18.dp, bottom = 8.dp), color = Color.White.copy(alpha = 0.55f), fontSize = 12.sp, fontWeight = FontWeight.Medium)
}

/**
 * Takes ColumnScope content so callers can stack rows and dividers inside one rounded card.
 */
@Composable
private fun SettingCard(content: @Composable ColumnScope.() -> Unit) {
    Column(Modifier.fillMaxWidth().background(Color(0xFF16161C), RoundedCornerShape(14.dp)), content = content)
}

/**
 * The label's weight pushes the trailing control to the right edge of the row.
 */
@Composable
private fun SettingRow(label: String, trailing: @Composable () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.weight(1f), color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Normal)
        trailing()
    }
}

/**
 * Stateless: the caller owns the selection and updates it in onSelect. The highlighted option is
 * chosen by equality, so if selected is not in options, nothing is highlighted.
 */
@Composable
private fun <T> ChipSelector(options: List<T>, selected: T, label: (T) -> String, onSelect: (T) -> Unit) {
    Row(Modifier.background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(10.dp)).padding(3.dp), verticalAlignment = Alignment.CenterVertically) {
        for (option in options) {
            val isSelected = option == selected
            Box(Modifier.background(if (isSelected) Color(0xFFE040FB) else Color.Transparent, RoundedCornerShape(8.dp)).clickable { onSelect(option) }.padding(horizontal = 12.dp, vertical = 6.dp), contentAlignment = Alignment.Center) {
                Text(label(option), color = if (isSelected) Color.White else Color.White.copy(alpha = 0.55f), fontSize = 12.sp, fontWeight = if (isSelected) FontWeight.Medium else FontWeight.Normal)
            }
        }
    }
}

/**
 * Uses the same styling as ChipSelector but always lists every SizeTier entry, so a style change
 * must be made in both.
 */
@Composable
private fun SizeSelector(selected: SizeTier, onSelect: (SizeTier) -> Unit) {
    Row(Modifier.background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(10.dp)).padding(3.dp), verticalAlignment = Alignment.CenterVertically) {
        for (tier in SizeTier.entries) {
            val isSelected = tier == selected
            Box(Modifier.background(if (isSelected) Color(0xFFE040FB) else Color.Transparent, RoundedCornerShape(8.dp)).clickable { onSelect(tier) }.padding(horizontal = 12.dp, vertical = 6.dp), contentAlignment = Alignment.Center) {
                Text(tier.label, color = if (isSelected) Color.White else Color.White.copy(alpha = 0.55f), fontSize = 12.sp, fontWeight = if (isSelected) FontWeight.Medium else FontWeight.Normal)
            }
        }
    }
}
