/*
 * Edit-then-apply screen for one weather design: the same accent, background and size settings as
 * the music screen, plus a temperature unit with a sample forecast row in that unit. The editable
 * values are seeded from initial and reseeded when a different initial arrives. Nothing leaves the
 * screen until Apply builds a WeatherCustomization. Size is held as the strings Small, Medium and
 * Large, and becomes 80, 100 or 120 percent only at Apply. The preview reads the current choices
 * through composition locals, and WeatherWidgetReceiver stands in when widgetInfo is null.
 */
package com.quarora.app.presentation.customize

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarora.app.presentation.main.LocalPreviewAccent
import com.quarora.app.presentation.main.LocalPreviewBackgroundEnabled
import com.quarora.app.presentation.main.LocalPreviewBackgroundShape
import com.quarora.app.presentation.main.LocalPreviewBackgroundStyle
import com.quarora.app.presentation.main.LocalPreviewSize
import com.quarora.app.presentation.main.PreviewForecastHourItem
import com.quarora.app.presentation.main.WidgetCategoryAppBar
import com.quarora.app.presentation.main.WidgetPreviewContent
import com.quarora.app.presentation.widgets.weather.WeatherCustomization
import com.quarora.app.presentation.widgets.weather.WeatherWidgetReceiver
import com.quarora.app.presentation.widgets.weather.formatTemperature

/**
 * Customizes one weather design: accent, background on/off and shape, °C or °F, and size. The
 * favourite heart writes "favorite_weather_<design>", which FavoritesLookup reads.
 */
@Composable
fun WeatherCustomizeScreen(
    design: Int,
    widgetName: String,
    initial: WeatherCustomization,
    widgetInfo: com.quarora.app.presentation.main.WidgetInfo? = null,
    onApply: (WeatherCustomization) -> Unit,
    onBack: () -> Unit,
) {
    // The context is used only to read and write the favourite flag in preferences.
    val context = LocalContext.current
    // These values are keyed on initial. A new, unequal initial drops the current edits and
    // reseeds them.
    var accent by remember(initial) { mutableIntStateOf(initial.accentColorArgb) }
    var backgroundEnabled by remember(initial) { mutableStateOf(initial.backgroundEnabled) }
    var backgroundStyle by remember(initial) { mutableStateOf(WeatherBackgroundStyle.fromValue(initial.backgroundStyle)) }
    // The unit is held as an option. Apply sends its value, and the sample row formats with that
    // same value, so the two always match.
    var tempUnit by remember(initial) { mutableStateOf(TempUnitOption.fromValue(initial.tempUnit)) }
    // 80 and 120 are the named sizes; any other percent shows as "Medium".
    var sizeOption by remember(initial) {
        // Example: an initial size of 90 shows as Medium, and Apply without touching Size then
        // sends 100, not 90.
        mutableStateOf(when (initial.sizePercent) { 80 -> "Small"; 120 -> "Large"; else -> "Medium" })
    }
    // This flag is not keyed, so the picker's open state is kept across changes to initial.
    var pickerOpen by remember { mutableStateOf(false) }
    // The flag is read once per design. The key depends on design alone, so every widget of one
    // design shares the same heart.
    var isFav by remember(design) {
        mutableStateOf(
            context.getSharedPreferences("crystal_widget_prefs", Context.MODE_PRIVATE)
                .getBoolean("favorite_weather_$design", false)
        )
    }

    // Top to bottom: app bar, preview, settings that scroll in the leftover height, and Apply at
    // the bottom.
    Column(modifier = Modifier.fillMaxSize().background(Color(0xFF0B0B12))) {
        // Each tap flips the state first and then stores it with apply(), so the icon updates
        // immediately while the write happens asynchronously.
        WidgetCategoryAppBar(
            title = widgetName,
            onBack = onBack,
            modifier = Modifier.statusBarsPadding(),
            actions = {
                IconButton(onClick = {
                    isFav = !isFav
                    context.getSharedPreferences("crystal_widget_prefs", Context.MODE_PRIVATE).edit()
                        .putBoolean("favorite_weather_$design", isFav).apply()
                }) {
                    // The heart is filled pink when favourited and outlined in dimmed white
                    // otherwise.
                    androidx.compose.material3.Icon(
                        imageVector = if (isFav) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                        contentDescription = "Favorite",
                        tint = if (isFav) Color(0xFFE040FB) else Color.White.copy(alpha = 0.7f)
                    )
                }
            }
        )

        // The same shape serves clip and border so the outline follows the rounded corners.
        val previewShape = RoundedCornerShape(18.dp)
        // The preview is 240dp tall for Large and 210dp for Small and Medium, giving the largest
        // size more room.
        Box(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)
                .height(if (sizeOption == "Large") 240.dp else 210.dp)
                .clip(previewShape).background(Color.Black)
                .border(1.dp, Color.White.copy(alpha = 0.14f), previewShape).padding(4.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The preview reads its accent, background, shape, style and size from these locals,
            // so each edit shows as soon as the state changes.
            CompositionLocalProvider(
                LocalPreviewAccent provides Color(accent),
                LocalPreviewBackgroundEnabled provides backgroundEnabled,
                LocalPreviewBackgroundShape provides when (backgroundStyle) {
                    // The Int overload is a percent, so 50 gives pill ends. ROUND is a circle, and
                    // SQUARE has fixed 20dp corners.
                    WeatherBackgroundStyle.CAPSULE -> RoundedCornerShape(50)
                    WeatherBackgroundStyle.ROUND -> CircleShape
                    WeatherBackgroundStyle.SQUARE -> RoundedCornerShape(20.dp)
                },
                LocalPreviewBackgroundStyle provides backgroundStyle.value,
                LocalPreviewSize provides sizeOption,
            ) {
                // With no widgetInfo, WeatherWidgetReceiver supplies the preview class. The size
                // is passed as its label string.
                WidgetPreviewContent(widgetInfo?.receiverClass ?: WeatherWidgetReceiver::class.java, sizeOption)
            }
        }

        // weight(1f) lets the settings scroll in whatever height the preview and Apply leave.
        Column(
            modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
        ) {
            SectionLabel("Temperature")
            SettingCard {
                SettingRow(label = "Unit") {
                    // One chip appears per TempUnitOption entry, and choosing one reformats the
                    // sample row below.
                    ChipSelector(options = TempUnitOption.entries, selected = tempUnit, label = { it.label }, onSelect = { tempUnit = it })
                }
                // Sample hours in the chosen unit.
                val sample = listOf("Now" to 21, "+1h" to 22, "+2h" to 20, "+3h" to 18)
                    .map { (time, c) -> PreviewForecastHourItem(time, formatTemperature(c, tempUnit.value)) }
                // The sample hours use fixed Celsius values 21, 22, 20 and 18, each formatted with
                // the selected unit's value. SpaceBetween spreads the four columns across the
                // card.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = 12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    sample.forEach { item ->
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(item.time, color = Color.White.copy(alpha = 0.55f), fontSize = 11.sp)
                            // A fixed 22dp box keeps every column the same height, whatever the
                            // icon content draws for that hour label.
                            Box(modifier = Modifier.size(22.dp)) {
                                ComposableSingletonsWeatherCustomizeScreen.cloudyIcon(item.time)
                            }
                            // The temperature text is the string produced by formatTemperature,
                            // shown without further changes.
                            Text(item.temp, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                        }
                    }
                }
            }
            SectionLabel("Background")
            SettingCard {
                SettingRow(label = "Show background") {
                    // The pink-themed switch turns the background on and off; the preview follows
                    // at once through its local.
                    ThemedSwitch(checked = backgroundEnabled, onCheckedChange = { backgroundEnabled = it })
                }
                // The style chips show only while the background is on. The last style stays in
                // state and is still sent by Apply.
                if (backgroundEnabled) {
                    SettingRow(label = "Style") {
                        ChipSelector(options = WeatherBackgroundStyle.entries, selected = backgroundStyle, label = { it.label }, onSelect = { backgroundStyle = it })
                    }
                }
            }
            SectionLabel("Size")
            SettingCard {
                SettingRow(label = "Size") {
                    // The options are plain strings, so selection is by string equality, and the
                    // same strings drive the preview height and the percent mapping.
                    ChipSelector(options = listOf("Small", "Medium", "Large"), selected = sizeOption, label = { it }, onSelect = { sizeOption = it })
                }
            }
            SectionLabel("Color")
            SettingCard {
                SettingRow(label = "Accent color") {
                    // The swatch shows the current accent and opens the picker; the accent changes
                    // only through the picker.
                    Box(
                        modifier = Modifier.size(28.dp).background(Color(accent), CircleShape)
                            .border(1.dp, Color.White.copy(alpha = 0.4f), CircleShape).clickable { pickerOpen = true },
                    )
                }
            }
            Spacer(modifier = Modifier.height(24.dp))
        }

        // This value is recomputed on each composition: Small gives 80, Large gives 120, and
        // anything else gives 100. The onClick below captures the value from the latest
        // composition.
        val sizePercent = when (sizeOption) { "Small" -> 80; "Large" -> 120; else -> 100 }
        // The edited state is built into a WeatherCustomization only on this tap; backing out
        // keeps nothing except the favourite flag.
        Button(
            onClick = { onApply(WeatherCustomization(accent, backgroundEnabled, backgroundStyle.value, tempUnit.value, sizePercent)) },
            modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(16.dp).height(50.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE040FB)),
            content = ComposableSingletonsWeatherCustomizeScreen.applyLabel,
        )
    }

    // Dismissing leaves accent unchanged. Selecting a colour stores it and closes the dialog in
    // one step.
    if (pickerOpen) {
        ColorPickerDialog(initialColor = accent, onDismiss = { pickerOpen = false }, onColorSelected = { accent = it; pickerOpen = false })
    }
}

// ---- Small UI helpers --------------------------------------------------

@Composable
private fun SectionLabel(text: String) {
    // Dim 11sp caption with space above, separating the settings cards.
    Text(text, color = Color.White.copy(alpha = 0.5f), fontSize = 11.sp, fontWeight = FontWeight.Medium,
        modifier = Modifier.padding(top = 18.dp, bottom = 8.dp))
}

@Composable
private fun SettingCard(content: @Composable ColumnScope.() -> Unit) {
    // A card with a faint white fill that stacks its rows in a Column.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.05f)),
    ) { Column { content() } }
}

@Composable
private fun SettingRow(label: String, trailing: @Composable () -> Unit) {
    // The label takes the spare width, which pushes the trailing control to the right.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Normal, modifier = Modifier.weight(1f))
        trailing()
    }
}

/**
 * Switch with the screen's colours: white thumb on a pink track when on, and a dimmed thumb on a
 * faint borderless track when off.
 */
@Composable
private fun ThemedSwitch(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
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
    // Segmented selector in which the chip equal to selected is pink and medium weight. A tap only
    // reports the option; the caller must update selected.
    Row(
        modifier = Modifier.background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(10.dp)).padding(3.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        options.forEach { option ->
            val isSelected = option == selected
            // The clickable sits before the padding, so the whole chip area takes taps.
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
