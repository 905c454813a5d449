/*
 * Edits a world clock widget's city slots and its look, then hands both back together on Apply.
 * Cities live in a snapshot list of at most four, taken from initialCities; the other settings are
 * seeded from initial and reseeded when it changes. Setting searchSlot replaces the whole screen
 * with CitySearch, whose pick overwrites the city at that index and returns to the settings. State
 * remembered before that switch persists, so earlier edits survive a search. Unlike the music and
 * weather screens, the preview is drawn here from the city list, with times read from the clock
 * when it composes.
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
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
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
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
import com.quarora.app.presentation.main.WidgetCategoryAppBar
import com.quarora.app.presentation.main.WorldClockTab
import com.quarora.app.presentation.main.searchWorldClockLocations
import com.quarora.app.presentation.widgets.worldclock.WorldClockCustomization
import com.quarora.app.presentation.widgets.worldclock.WorldClockLocation
import com.quarora.app.presentation.widgets.worldclock.getWorldClockDesignNumber
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * Customizes one world clock widget: its four cities (a tap on a city opens the search, a tap on a
 * result puts it in that place), accent colour, background and its style, and size. Apply hands
 * the cities and the customization on.
 */
@Composable
fun WorldClockCustomizeScreen(
    receiverClass: Class<*>,
    widgetName: String,
    initialCities: List<WorldClockLocation>,
    initial: WorldClockCustomization,
    onApply: (List<WorldClockLocation>, WorldClockCustomization) -> Unit,
    onBack: () -> Unit,
) {
    // The context is used for the favourite flag in preferences.
    val context = LocalContext.current
    // take(4) caps the slots at four, and nothing fills the list up to four when fewer are given.
    // The list is keyed on initialCities, so a new list replaces any city edits.
    val cities = remember(initialCities) { mutableStateListOf(*initialCities.take(4).toTypedArray()) }
    // These values are keyed on initial; an unequal new value drops the edits and reseeds them.
    var accent by remember(initial) { mutableIntStateOf(initial.accentColorArgb) }
    var backgroundEnabled by remember(initial) { mutableStateOf(initial.backgroundEnabled) }
    var backgroundStyle by remember(initial) { mutableStateOf(WorldClockBackgroundStyle.fromValue(initial.backgroundStyle)) }
    // The percent becomes a label: 80 is Small, 120 is Large, and anything else, for example 90,
    // is Medium. Apply later sends 100 for Medium.
    var sizeOption by remember(initial) {
        mutableStateOf(when (initial.sizePercent) { 80 -> "Small"; 120 -> "Large"; else -> "Medium" })
    }
    // This flag is not keyed, so the picker state outlives changes to initial.
    var pickerOpen by remember { mutableStateOf(false) }
    // The place (0..3) whose city is being searched for, or null while the settings show.
    var searchSlot by remember { mutableStateOf<Int?>(null) }
    // FavoritesLookup reads the same key: favorite_world_clock_ plus the design number.
    val favoriteKey = "favorite_world_clock_${receiverClass.getWorldClockDesignNumber()}"
    // The flag is read once per receiverClass; after that each tap flips it and writes it.
    var isFav by remember(receiverClass) {
        mutableStateOf(context.getSharedPreferences("crystal_widget_prefs", Context.MODE_PRIVATE).getBoolean(favoriteKey, false))
    }

    // Copying searchSlot to a local val lets it smart-cast to Int, and onPick captures that fixed
    // index.
    val slot = searchSlot
    // Early return: while a slot is being searched, only CitySearch is composed, and the preview,
    // settings and colour picker are not. The state remembered above is kept for when the search
    // ends.
    if (slot != null) {
        // Picking writes into the snapshot list at the captured index, which recomposes the rows
        // and preview. It then clears searchSlot to show the settings again; onBack only clears
        // it.
        CitySearch(onBack = { searchSlot = null }, onPick = { cities[slot] = it; searchSlot = null })
        return
    }

    // Top to bottom: app bar, preview, settings that scroll in the leftover height, and Apply at
    // the bottom.
    Column(modifier = Modifier.fillMaxSize().background(Color(0xFF0B0B12))) {
        // The heart goes in the app bar's trailing content lambda. It flips state and then stores
        // it with apply(), so the icon responds at once.
        WidgetCategoryAppBar(widgetName, onBack, modifier = Modifier.statusBarsPadding()) {
            IconButton(onClick = {
                isFav = !isFav
                context.getSharedPreferences("crystal_widget_prefs", Context.MODE_PRIVATE).edit()
                    .putBoolean(favoriteKey, isFav).apply()
            }) {
                // The heart is filled pink when favourited and outlined in dimmed white otherwise.
                Icon(
                    imageVector = if (isFav) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                    contentDescription = "Favorite",
                    tint = if (isFav) Color(0xFFE040FB) else Color.White.copy(alpha = 0.7f)
                )
            }
        }

        // ── Preview: the four cities and their times in the accent colour ──
        Box(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp).fillMaxWidth().height(200.dp)
                .clip(RoundedCornerShape(18.dp)).background(Color.Black)
                .border(1.dp, Color.White.copy(alpha = 0.14f), RoundedCornerShape(18.dp)),
            contentAlignment = Alignment.Center
        ) {
            // Preview scale by size: Small 0.8, Medium 0.95, Large 1.1. Example for Small: 22.4dp
            // horizontal and 8dp vertical padding, 10.4sp city names and 11.2sp times.
            val scale = when (sizeOption) { "Small" -> 0.8f; "Large" -> 1.1f; else -> 0.95f }
            // RoundedCornerShape(50) is a percent, giving pill ends. ROUND is a circle, and SQUARE
            // has 20dp corners.
            val shape = when (backgroundStyle) {
                WorldClockBackgroundStyle.CAPSULE -> RoundedCornerShape(50)
                WorldClockBackgroundStyle.ROUND -> CircleShape
                WorldClockBackgroundStyle.SQUARE -> RoundedCornerShape(20.dp)
            }
            // Background and border are added only while enabled; otherwise then() adds nothing.
            // The scaled padding applies either way.
            Column(
                modifier = Modifier.then(
                    if (backgroundEnabled) Modifier.background(Color.White.copy(alpha = 0.08f), shape)
                        .border(1.dp, Color.White.copy(alpha = 0.3f), shape) else Modifier
                ).padding(horizontal = (28 * scale).dp, vertical = (10 * scale).dp)
            ) {
                // Each time is read from the system clock in the city's zone and shown in 12-hour
                // h:mm a form. It updates only when this preview recomposes.
                cities.forEach { city ->
                    val time = ZonedDateTime.now(ZoneId.of(city.zoneId)).format(DateTimeFormatter.ofPattern("h:mm a"))
                    Row(modifier = Modifier.padding(vertical = 2.dp), verticalAlignment = Alignment.CenterVertically) {
                        // With fill = false, a long name may take the width the time leaves
                        // without stretching short names. The 24dp end padding keeps it apart from
                        // the time.
                        Text(city.city, color = Color.White, fontSize = (13 * scale).sp, modifier = Modifier.weight(1f, fill = false).padding(end = 24.dp))
                        Text(time, color = Color(accent), fontSize = (14 * scale).sp)
                    }
                }
            }
        }

        Column(modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
            SectionLabel("Cities")
            SettingCard {
                // There is one tappable row per city. Its index becomes searchSlot, so a search
                // always targets an existing position.
                cities.forEachIndexed { index, city ->
                    Row(
                        modifier = Modifier.fillMaxWidth().clickable { searchSlot = index }.padding(horizontal = 16.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(city.city, color = Color.White, fontSize = 14.sp, modifier = Modifier.weight(1f))
                        Text("Change", color = Color(0xFFE040FB), fontSize = 12.sp)
                    }
                }
            }

            SectionLabel("Color")
            SettingCard {
                SettingRow("Accent color") {
                    Row {
                        // Preset swatches come from the WorldClockTab entries' colours, with each
                        // label as the swatch's content description. A swatch is ringed when its
                        // ARGB equals accent exactly, so a picked colour that matches none leaves
                        // them all unringed.
                        WorldClockTab.entries.forEach { tab ->
                            val selected = tab.color.toArgb() == accent
                            Box(
                                modifier = Modifier.padding(start = 8.dp).size(26.dp).background(tab.color, CircleShape)
                                    .border(if (selected) 2.dp else 1.dp, Color.White.copy(alpha = if (selected) 1f else 0.4f), CircleShape)
                                    .clickable { accent = tab.color.toArgb() }
                                    .semantics { contentDescription = tab.label }
                            )
                        }
                    }
                }
                // The custom swatch shows the current accent and opens the picker.
                SettingRow("Custom color") {
                    Box(
                        modifier = Modifier.size(28.dp).background(Color(accent), CircleShape)
                            .border(1.dp, Color.White.copy(alpha = 0.4f), CircleShape).clickable { pickerOpen = true }
                    )
                }
            }

            SectionLabel("Background")
            SettingCard {
                SettingRow("Show background") {
                    // The switch only changes backgroundEnabled, which the preview reads directly.
                    Switch(checked = backgroundEnabled, onCheckedChange = { backgroundEnabled = it },
                        colors = SwitchDefaults.colors(checkedTrackColor = Color(0xFFE040FB)))
                }
                // The style chips show even when the background is off; the chosen style is kept
                // and sent by Apply either way.
                SettingRow("Style") {
                    ChipSelector(WorldClockBackgroundStyle.entries, backgroundStyle, { it.label }) { backgroundStyle = it }
                }
            }

            SectionLabel("Size")
            SettingCard {
                SettingRow("Size") {
                    // The sizes are plain strings compared by value; the same strings feed the
                    // preview scale and the percent at Apply.
                    ChipSelector(listOf("Small", "Medium", "Large"), sizeOption, { it }) { sizeOption = it }
                }
            }
            Spacer(Modifier.height(24.dp))
        }

        // The percent is worked out at tap time: Small 80, Large 120, otherwise 100.
        // cities.toList() passes a new list rather than the snapshot list itself.
        Button(
            onClick = {
                val sizePercent = when (sizeOption) { "Small" -> 80; "Large" -> 120; else -> 100 }
                onApply(cities.toList(), WorldClockCustomization(accent, backgroundEnabled, backgroundStyle.value, sizePercent))
            },
            modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(16.dp).height(50.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE040FB)),
            content = ComposableSingletonsWorldClockCustomizeScreen.applyLabel
        )
    }

    // Dismissing leaves accent unchanged. Choosing a colour stores it and closes the dialog.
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

/** The city search: a query field and the cities it matches; a tap on one picks it. */
@Composable
private fun CitySearch(onBack: () -> Unit, onPick: (WorldClockLocation) -> Unit) {
    // The context is handed to the location search on each query.
    val context = LocalContext.current
    var query by remember { mutableStateOf("") }
    // Results start empty and are replaced, never appended, by each search run.
    var results by remember { mutableStateOf(emptyList<WorldClockLocation>()) }
    // The search restarts whenever query changes, cancelling any run still in progress, and its
    // result replaces results. The first run happens with the empty starting query.
    LaunchedEffect(query) { results = searchWorldClockLocations(context, query) }

    // statusBarsPadding keeps the search row below the status bar, since this screen replaces the
    // settings and has no app bar.
    Column(modifier = Modifier.fillMaxSize().background(Color(0xFF0B0B12)).statusBarsPadding()) {
        Row(modifier = Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // Back calls onBack, which returns to the settings and leaves the slot's city
            // unchanged.
            IconButton(onClick = onBack, content = ComposableSingletonsWorldClockCustomizeScreen.backIcon)
            // The clear button exists only while there is text. Clearing empties query, which runs
            // the search again.
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier.weight(1f),
                singleLine = true,
                placeholder = ComposableSingletonsWorldClockCustomizeScreen.searchPlaceholder,
                leadingIcon = ComposableSingletonsWorldClockCustomizeScreen.searchIcon,
                trailingIcon = if (query.isEmpty()) null else {
                    { IconButton(onClick = { query = "" }, content = ComposableSingletonsWorldClockCustomizeScreen.clearIcon) }
                },
                shape = RoundedCornerShape(14.dp),
                colors = OutlinedTextFieldDefaults.colors(focusedTextColor = Color.White, unfocusedTextColor = Color.White),
            )
        }
        LazyColumn(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
            // Each result shows its city and zone id; a tap hands the whole location to onPick.
            items(results) { location ->
                Column(modifier = Modifier.fillMaxWidth().clickable { onPick(location) }.padding(vertical = 12.dp)) {
                    Text(location.city, color = Color.White, fontSize = 15.sp)
                    Text(location.zoneId, color = Color.White.copy(alpha = 0.5f), fontSize = 12.sp)
                }
            }
        }
    }
}

@Composable
private fun <T> ChipSelector(options: List<T>, selected: T, label: (T) -> String, onSelect: (T) -> Unit) {
    // Segmented selector in which the chip equal to selected is pink and medium weight. A tap
    // reports the option, and the caller updates selected.
    Row(
        modifier = Modifier.background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(10.dp)).padding(3.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        options.forEach { option ->
            val isSelected = option == selected
            Box(
                modifier = Modifier.background(if (isSelected) Color(0xFFE040FB) else Color.Transparent, RoundedCornerShape(8.dp))
                    .clickable { onSelect(option) }.padding(horizontal = 12.dp, vertical = 6.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(label(option), color = if (isSelected) Color.White else Color.White.copy(alpha = 0.55f), fontSize = 12.sp,
                    fontWeight = if (isSelected) FontWeight.Medium else FontWeight.Normal)
            }
        }
    }
}

@Composable
private fun SectionLabel(text: String) {
    // Dim caption above each card, at 12sp with slightly higher opacity than the weather screen's
    // version.
    Text(text, color = Color.White.copy(alpha = 0.55f), fontSize = 12.sp, fontWeight = FontWeight.Medium,
        modifier = Modifier.padding(top = 18.dp, bottom = 8.dp))
}

@Composable
private fun SettingCard(content: @Composable ColumnScope.() -> Unit) {
    // This card is a plain Column with a solid dark fill and 14dp corners, not a Material Card.
    Column(modifier = Modifier.fillMaxWidth().background(Color(0xFF16161C), RoundedCornerShape(14.dp))) { content() }
}

@Composable
private fun SettingRow(label: String, trailing: @Composable () -> Unit) {
    // The label takes the spare width, which pushes the trailing control to the right edge.
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = Color.White, fontSize = 14.sp, modifier = Modifier.weight(1f))
        trailing()
    }
}
