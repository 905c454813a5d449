/*
 * Builds the calendar customize screen: a live preview, cards of settings and an Apply button, all
 * driven by local state seeded from the initial CalendarCustomization. Every control writes into
 * that state and the preview recomposes from it, while a coroutine refreshes the clock once a
 * second. The heart toggles a flag in shared preferences at once, apart from Apply. Apply packs
 * the state back into a CalendarCustomization and turns the enums into their stored values; the
 * private helpers at the end draw the headings, cards, rows, chips and switches.
 */
package com.quarora.app.presentation.customize

import android.content.Context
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
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarora.app.presentation.main.CalendarTab
import com.quarora.app.presentation.main.WidgetCategoryAppBar
import com.quarora.app.presentation.widgets.calendar.CalendarCustomization
import com.quarora.app.presentation.widgets.calendar.designs.calNow
import kotlinx.coroutines.delay

/**
 * Customizes one calendar design: accent colour, background and its style, size tier and the date
 * line (shown or not, format, year). The preview follows every choice; Apply hands the result on.
 */
@Composable
fun CalendarCustomizeScreen(
    receiverClass: Class<*>,
    widgetName: String,
    initial: CalendarCustomization,
    onApply: (CalendarCustomization) -> Unit,
    onBack: () -> Unit,
) {
    // Needed for the shared preferences that hold the favourite flag.
    val context = LocalContext.current
    // Each setting is keyed on initial, so a new initial value drops unapplied edits and reseeds
    // them; the stored style, size and format are turned into their enums here.
    var accent by remember(initial) { mutableIntStateOf(initial.accentColorArgb) }
    var backgroundEnabled by remember(initial) { mutableStateOf(initial.backgroundEnabled) }
    var backgroundStyle by remember(initial) { mutableStateOf(CalendarBackgroundStyle.fromValue(initial.backgroundStyle)) }
    var sizeTier by remember(initial) { mutableStateOf(CalendarSizeTier.fromPercent(initial.sizePercent)) }
    var showDate by remember(initial) { mutableStateOf(initial.showDate) }
    var dateFormat by remember(initial) { mutableStateOf(DateFormatOption.fromValue(initial.dateFormat)) }
    var showYear by remember(initial) { mutableStateOf(initial.showYear) }
    // Not keyed, so an open colour picker stays open if initial changes.
    var pickerOpen by remember { mutableStateOf(false) }
    // FavoritesLookup reads the same key: favorite_calendar_ plus the receiver's class name.
    val favoriteKey = "favorite_calendar_${receiverClass.name}"
    // The flag is read from preferences once per receiver class; after that it lives in isFav, and
    // the heart writes each change back.
    var isFav by remember(receiverClass) {
        mutableStateOf(context.getSharedPreferences("crystal_widget_prefs", Context.MODE_PRIVATE).getBoolean(favoriteKey, false))
    }
    // The preview shows the current minute, read again every second.
    var now by remember { mutableStateOf(calNow()) }
    // Keyed on Unit, so the loop starts once and runs until the screen leaves composition, which
    // cancels the coroutine.
    LaunchedEffect(Unit) {
        while (true) {
            delay(1_000)
            now = calNow()
        }
    }

    // Dark page stacking app bar, preview, settings and Apply button from top to bottom.
    Column(modifier = Modifier.fillMaxSize().background(Color(0xFF0B0B12))) {
        WidgetCategoryAppBar(widgetName, onBack, modifier = Modifier.statusBarsPadding()) {
            // Flips the flag first, then saves the new value with apply(), which writes in the
            // background without waiting.
            IconButton(onClick = {
                isFav = !isFav
                context.getSharedPreferences("crystal_widget_prefs", Context.MODE_PRIVATE).edit()
                    .putBoolean(favoriteKey, isFav).apply()
            }) {
                Icon(
                    imageVector = if (isFav) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                    contentDescription = "Favorite",
                    tint = if (isFav) Color(0xFFE040FB) else Color.White.copy(alpha = 0.7f)
                )
            }
        }

        // ── Preview ──
        Box(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp).fillMaxWidth().height(216.dp)
                .clip(RoundedCornerShape(18.dp)).background(Color.Black)
                .border(1.dp, Color.White.copy(alpha = 0.14f), RoundedCornerShape(18.dp)),
            contentAlignment = Alignment.Center
        ) {
            // Size percent becomes a scale factor for the frame and the fonts: a tier of 120
            // percent gives 1.2, so a round frame is 150 × 1.2 = 180 dp and the other frames 264 ×
            // 156 dp.
            val scale = sizeTier.sizePercent / 100f
            // RoundedCornerShape(50) is a 50 percent corner radius, which rounds the short sides
            // fully into a capsule.
            val shape = when (backgroundStyle) {
                CalendarBackgroundStyle.CAPSULE -> RoundedCornerShape(50)
                CalendarBackgroundStyle.ROUND -> CircleShape
                CalendarBackgroundStyle.SQUARE -> RoundedCornerShape(20.dp)
            }
            // The round style gets a square frame so CircleShape draws a true circle; the other
            // styles use a wide frame.
            val frame = if (backgroundStyle == CalendarBackgroundStyle.ROUND) Modifier.size((150 * scale).dp)
                else Modifier.width((220 * scale).dp).height((130 * scale).dp)
            // With background off only the frame size stays, so the text keeps its layout without
            // fill or outline.
            Box(
                modifier = frame.then(
                    if (backgroundEnabled) Modifier.background(Color.White.copy(alpha = 0.08f), shape)
                        .border(1.dp, Color.White.copy(alpha = 0.3f), shape) else Modifier
                ),
                contentAlignment = Alignment.Center
            ) {
                // The same date line design 6 draws: "7 MAR" or the day name, then the year if on.
                val dateText = buildString {
                    // DAY_ONLY shows the weekday name; any other format shows day of month and
                    // short month.
                    if (dateFormat == DateFormatOption.DAY_ONLY) append(now.dayName.uppercase())
                    else append("${now.dayOfMonth} ${now.monthShort.uppercase()}")
                    if (showYear) append(" ${now.year}")
                }
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // Weekday on top, then the time with its AM/PM marker, then the date line only
                    // while showDate is on; every font size scales with the tier.
                    Text(now.dayName.uppercase(), color = Color(accent), fontSize = (11 * scale).sp)
                    Text("${now.time} ${now.amPm}", color = Color.White, fontSize = (28 * scale).sp)
                    if (showDate) Text(dateText, color = Color(accent), fontSize = (12 * scale).sp)
                }
            }
        }

        // weight(1f) gives this column the height left between preview and Apply button, so the
        // button stays at the bottom while the settings scroll.
        Column(modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
            SectionLabel("Color")
            SettingCard {
                SettingRow("Accent color") {
                    Row {
                        // One swatch per CalendarTab colour, ringed when its ARGB equals the
                        // current accent, so a picker colour that matches no tab leaves every ring
                        // thin; its spoken label is the enum name lowercased with the first letter
                        // capitalized.
                        CalendarTab.entries.forEach { tab ->
                            Box(
                                modifier = Modifier.padding(start = 8.dp).size(28.dp).background(tab.color, CircleShape)
                                    .border(if (tab.color.toArgb() == accent) 2.dp else 1.dp,
                                        Color.White.copy(alpha = if (tab.color.toArgb() == accent) 1f else 0.4f), CircleShape)
                                    .clickable { accent = tab.color.toArgb() }
                                    .semantics { contentDescription = tab.name.lowercase().replaceFirstChar { it.uppercase() } }
                            )
                        }
                    }
                }
                // Shows the current accent and opens ColorPickerDialog; the picked colour lands in
                // accent, the same state the swatches set.
                SettingRow("Custom color") {
                    Box(
                        modifier = Modifier.size(28.dp).background(Color(accent), CircleShape)
                            .border(1.dp, Color.White.copy(alpha = 0.4f), CircleShape).clickable { pickerOpen = true }
                    )
                }
            }

            SectionLabel("Background")
            SettingCard {
                // Turning the background off keeps the chosen style, and that style is still
                // passed out on Apply.
                SettingRow("Show background") { ThemedSwitch(backgroundEnabled) { backgroundEnabled = it } }
                SettingRow("Style") {
                    ChipSelector(CalendarBackgroundStyle.entries, backgroundStyle, { it.label }) { backgroundStyle = it }
                }
            }

            SectionLabel("Size")
            SettingCard {
                SettingRow("Size") {
                    // Apply passes the tier's own sizePercent, not the percent that came in with
                    // initial.
                    ChipSelector(CalendarSizeTier.entries, sizeTier, { it.label }) { sizeTier = it }
                }
            }

            SectionLabel("Date")
            SettingCard {
                // Show year only adds to the date line, so in the preview it has no visible effect
                // while Show date is off.
                SettingRow("Show date") { ThemedSwitch(showDate) { showDate = it } }
                SettingRow("Format") {
                    ChipSelector(DateFormatOption.entries, dateFormat, { it.label }) { dateFormat = it }
                }
                SettingRow("Show year") { ThemedSwitch(showYear) { showYear = it } }
            }
            Spacer(Modifier.height(24.dp))
        }

        // Builds a fresh CalendarCustomization from the current state; this button is the only
        // path that passes the edits on, and back leaves through onBack without them.
        Button(
            onClick = {
                onApply(
                    CalendarCustomization(
                        accentColorArgb = accent,
                        backgroundEnabled = backgroundEnabled,
                        backgroundStyle = backgroundStyle.value,
                        sizePercent = sizeTier.sizePercent,
                        showDate = showDate,
                        dateFormat = dateFormat.value,
                        showYear = showYear
                    )
                )
            },
            modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(16.dp).height(50.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE040FB)),
            content = ComposableSingletonsCalendarCustomizeScreen.applyLabel
        )
    }

    // Composed after the page so the dialog sits above it; a pick sets accent and closes, while
    // dismissing closes and keeps the old accent.
    if (pickerOpen) {
        ColorPickerDialog(
            initialColor = accent,
            onDismiss = { pickerOpen = false },
            onColorSelected = {
                accent = it
                pickerOpen = false
            }
        )
    }
}

/**
 * Generic chip row: each option is compared to selected with ==, so with enum entries the matching
 * chip is filled with the highlight colour; a tap only reports the option through onSelect.
 */
@Composable
private fun <T> ChipSelector(options: List<T>, selected: T, label: (T) -> String, onSelect: (T) -> Unit) {
    Row(
        modifier = Modifier.background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(10.dp)).padding(3.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        options.forEach { option ->
            val isSelected = option == selected
            Box(
                modifier = Modifier.background(if (isSelected) Color(0xFFE040FB) else Color.Transparent, RoundedCornerShape(8.dp))
                    .clickable { onSelect(option) }.padding(horizontal = 10.dp, vertical = 6.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(label(option), color = if (isSelected) Color.White else Color.White.copy(alpha = 0.55f), fontSize = 12.sp,
                    fontWeight = if (isSelected) FontWeight.Medium else FontWeight.Normal)
            }
        }
    }
}

/**
 * Small grey heading above each settings card.
 */
@Composable
private fun SectionLabel(text: String) {
    Text(text, color = Color.White.copy(alpha = 0.55f), fontSize = 12.sp, fontWeight = FontWeight.Medium,
        modifier = Modifier.padding(top = 18.dp, bottom = 8.dp))
}

/**
 * Rounded dark card; the lambda runs in ColumnScope, so its rows stack vertically.
 */
@Composable
private fun SettingCard(content: @Composable ColumnScope.() -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().background(Color(0xFF16161C), RoundedCornerShape(14.dp))) { content() }
}

/**
 * The label takes all free width through weight(1f), which pushes the trailing control to the
 * right edge.
 */
@Composable
private fun SettingRow(label: String, trailing: @Composable () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = Color.White, fontSize = 14.sp, modifier = Modifier.weight(1f))
        trailing()
    }
}

/**
 * Material switch with the screen's highlight colour on the checked track.
 */
@Composable
private fun ThemedSwitch(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Switch(checked = checked, onCheckedChange = onCheckedChange, colors = SwitchDefaults.colors(checkedTrackColor = Color(0xFFE040FB)))
}
