/*
 * Renders the customization screen for an alarm clock widget and hands the chosen settings back
 * through onApply. Accent colour, size label and background style live in local Compose state
 * seeded from initial, and they feed a live preview through composition locals. The favourite flag
 * is read from and written to shared preferences straight away, apart from Apply. Pressing Apply
 * turns the current state into an AlarmClockCustomization. Small private composables build the
 * chip selectors, cards and rows, and four standalone preview mock-ups draw fixed sample alarm
 * text in a given accent colour.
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
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quarora.app.R
import com.quarora.app.presentation.main.WidgetCategoryAppBar
import com.quarora.app.presentation.main.WidgetInfo
import com.quarora.app.presentation.main.WidgetPreviewContent
import com.quarora.app.presentation.main.LocalPreviewAccent
import com.quarora.app.presentation.main.LocalPreviewBackgroundEnabled
import com.quarora.app.presentation.main.LocalPreviewBackgroundShape
import com.quarora.app.presentation.main.LocalPreviewBackgroundStyle
import com.quarora.app.presentation.main.LocalPreviewSize
import com.quarora.app.presentation.widgets.time.alarm.AlarmClockCustomization
import com.quarora.app.presentation.widgets.time.alarm.AlarmDesign1WidgetReceiver
import com.quarora.app.presentation.widgets.time.alarm.AlarmDesign2WidgetReceiver
import com.quarora.app.presentation.widgets.time.alarm.AlarmDesign3WidgetReceiver
import com.quarora.app.presentation.widgets.time.alarm.AlarmDesign4WidgetReceiver
import com.quarora.app.presentation.widgets.time.alarm.AlarmDesign5WidgetReceiver
import com.quarora.app.presentation.widgets.time.alarm.AlarmDesign6WidgetReceiver

// ─── Screen ─────────────────────────────────────────────────────────────────

@Composable
fun AlarmClockCustomizeScreen(
    design: Int,
    widgetName: String,
    initial: AlarmClockCustomization,
    widgetInfo: WidgetInfo? = null,
    onApply: (AlarmClockCustomization) -> Unit,
    onBack: () -> Unit,
) {
    // Taken once here so the favourite click handler and the preference read below can both use it
    // outside composable scope.
    val context = LocalContext.current

    // Keyed on initial, so a different (non-equal) initial value passed in discards the user's
    // unsaved edits and reseeds from it.
    var accentArgb by remember(initial) { mutableIntStateOf(initial.accentColorArgb) }
    // Only 80 and 120 map to their own labels, and every other percent shows as Medium. For
    // example, 90 shows as Medium and is saved back as 100 on Apply.
    var sizeLabel by remember(initial) {
        mutableStateOf(
            when (initial.sizePercent) {
                80 -> "Small"
                120 -> "Large"
                else -> "Medium"
            }
        )
    }
    // Designs 1 and 3 don't offer the round background
    val canUseSquare = design == 1 || design == 3
    // For designs 1 and 3, a stored ROUND style is shown and saved as SQUARE. This keeps the
    // selected value inside bgStyleOptions, so some chip is always highlighted.
    var bgStyle by remember(initial) {
        mutableStateOf(
            AlarmBackgroundStyle.fromValue(initial.backgroundStyle).let {
                if (canUseSquare && it == AlarmBackgroundStyle.ROUND) AlarmBackgroundStyle.SQUARE else it
            }
        )
    }
    // The when at the shape mapping below lists three styles with no else branch, so designs 1 and
    // 3 get two chips and the rest get all three, in declaration order.
    val bgStyleOptions = if (canUseSquare) {
        AlarmBackgroundStyle.entries.filter { it != AlarmBackgroundStyle.ROUND }
    } else {
        AlarmBackgroundStyle.entries
    }

    // Not keyed, so an open picker stays open even if initial or design changes.
    var showPicker by remember { mutableStateOf(false) }
    // Read synchronously from preferences on first composition for each design. The key embeds the
    // number, so design 4 uses "favorite_alarm_4".
    var isFav by remember(design) {
        mutableStateOf(
            context.getSharedPreferences("crystal_widget_prefs", Context.MODE_PRIVATE)
                .getBoolean("favorite_alarm_$design", false)
        )
    }
    // The Int is read as packed ARGB, so 0xFFFF0000 gives opaque red.
    val accentColor = Color(accentArgb)
    // An explicit receiver from widgetInfo wins; otherwise the design number picks one, and design
    // 6 (or any number outside 1 to 5) is the accent alarm, as getAlarmDesignNumber maps it.
    val widgetClass = widgetInfo?.receiverClass ?: when(design) {
        1 -> AlarmDesign1WidgetReceiver::class.java
        2 -> AlarmDesign2WidgetReceiver::class.java
        3 -> AlarmDesign3WidgetReceiver::class.java
        4 -> AlarmDesign4WidgetReceiver::class.java
        5 -> AlarmDesign5WidgetReceiver::class.java
        else -> AlarmDesign6WidgetReceiver::class.java
    }

    // Only used for the preview. RoundedCornerShape(50) is a percentage, which gives a pill, while
    // SQUARE uses a fixed 20dp corner. Apply saves bgStyle.value, not this shape.
    val bgShapePreview: Shape = when (bgStyle) {
        AlarmBackgroundStyle.CAPSULE -> RoundedCornerShape(50)
        AlarmBackgroundStyle.ROUND -> CircleShape
        AlarmBackgroundStyle.SQUARE -> RoundedCornerShape(20.dp)
    }

    // Top to bottom: app bar, fixed 200dp preview, a settings column that takes the remaining
    // height and scrolls, then the Apply button pinned at the bottom.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF0B0B12))
    ) {
        // The favourite toggle flips the state first, so the value written is the new one. The
        // write goes through apply(), which updates memory at once and saves to disk in the
        // background.
        WidgetCategoryAppBar(
            title = widgetName,
            onBack = onBack,
            modifier = Modifier.statusBarsPadding(),
            actions = {
                IconButton(onClick = {
                    isFav = !isFav
                    context.getSharedPreferences("crystal_widget_prefs", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("favorite_alarm_$design", isFav)
                        .apply()
                }) {
                    // Icon and tint both follow isFav, so recomposition after the toggle swaps the
                    // filled and outlined heart.
                    Icon(
                        if (isFav) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                        "Favorite",
                        tint = if (isFav) Color(0xFFE040FB) else Color.White.copy(0.7f)
                    )
                }
            }
        )

        // Live preview
        Box(
            Modifier
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .fillMaxWidth()
                .height(200.dp)
                .clip(RoundedCornerShape(18.dp))
                .background(Color.Black)
                .border(1.dp, Color.White.copy(0.14f), RoundedCornerShape(18.dp))
                .padding(4.dp),
            contentAlignment = Alignment.Center
        ) {
            // Everything composed inside can read these values without parameters. Background is
            // always enabled here, matching the true that Apply always saves.
            CompositionLocalProvider(
                LocalPreviewAccent provides accentColor,
                LocalPreviewBackgroundEnabled provides true,
                LocalPreviewBackgroundShape provides bgShapePreview,
                LocalPreviewBackgroundStyle provides bgStyle.value,
                LocalPreviewSize provides sizeLabel
            ) {
                // Recomposes whenever accentArgb, sizeLabel or bgStyle changes, because the
                // provided values come from that state.
                WidgetPreviewContent(widgetClass, sizeLabel)
            }
        }

        // Settings
        Column(
            Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp)
        ) {
            // ── Background ──
            SectionLabel("Background")
            // Tapping a chip only changes local state. Nothing is persisted until Apply.
            SettingCard {
                SettingRow("Style") {
                    // The label lambda turns each style into its display text, and the selected
                    // style is compared by equality against the options.
                    ChipSelector(bgStyleOptions, bgStyle, { it.label }) { bgStyle = it }
                }
            }

            // ── Size ──
            SectionLabel("Size")
            SettingCard {
                SettingRow("Size") {
                    // These strings must match the ones in the sizeLabel seeding and the Apply
                    // mapping exactly. Any other string would fall through to Medium and 100.
                    ChipSelector(listOf("Small", "Medium", "Large"), sizeLabel, { it }) { sizeLabel = it }
                }
            }

            // ── Accent Color ──
            if (design != 3) {
                // Hidden for design 3, yet accentArgb is still saved on Apply, unchanged from
                // initial unless set while on another design.
                SectionLabel("Color")
                SettingCard {
                    SettingRow("Accent color") {
                        // A 28dp swatch of the current accent. Tapping it sets showPicker, which
                        // opens the dialog composed after the main column.
                        Box(
                            Modifier
                                .size(28.dp)
                                .background(accentColor, CircleShape)
                                .border(1.dp, Color.White.copy(0.4f), CircleShape)
                                .clickable { showPicker = true }
                        )
                    }
                }
            }

            // Gives the last card breathing room above the Apply button when scrolled to the end.
            Spacer(Modifier.height(24.dp))
        }

        // Builds a fresh customization from current state. Size labels map back as Small 80, Large
        // 120, anything else 100.
        Button(
            onClick = {
                onApply(
                    AlarmClockCustomization(
                        accentColorArgb = accentArgb,
                        backgroundEnabled = true,
                        backgroundStyle = bgStyle.value,
                        sizePercent = when (sizeLabel) {
                            "Small" -> 80
                            "Large" -> 120
                            else -> 100
                        }
                    )
                )
            },
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(16.dp)
                .height(50.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFFE040FB)
            )
        ) {
            // Apply only calls onApply with the new values. What happens afterwards is up to the
            // caller.
            Text("Apply & Pin Widget", fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        }
    }

    // Composed after the main column so it appears over the screen. Selecting a colour updates the
    // accent and closes the dialog, while dismissing leaves the accent as it was.
    if (showPicker) {
        ColorPickerDialog(
            initialColor = accentArgb,
            onDismiss = { showPicker = false },
            onColorSelected = { accentArgb = it; showPicker = false }
        )
    }
}

// ─── Helpers ────────────────────────────────────────────────────────────────

@Composable
private fun <T> ChipSelector(
    options: List<T>,
    selected: T,
    label: (T) -> String,
    onSelect: (T) -> Unit,
) {
    // Generic over the option type and highlights by ==. If selected matches no option, no chip is
    // filled. For ["Small","Medium","Large"] with "Medium", only the middle chip is filled.
    Row(
        Modifier
            .background(Color.White.copy(0.06f), RoundedCornerShape(10.dp))
            .padding(3.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each option gets its own chip in list order, so an empty list draws only the padded
        // background strip.
        options.forEach { option ->
            val isActive = option == selected
            // Clickable comes before the inner padding, so the padded area is part of the tap
            // target.
            Box(
                Modifier
                    .background(
                        if (isActive) Color(0xFFE040FB) else Color.Transparent,
                        RoundedCornerShape(8.dp)
                    )
                    .clickable { onSelect(option) }
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                contentAlignment = Alignment.Center
            ) {
                // The active chip gets white, medium-weight text, and inactive ones get dimmed
                // normal text.
                Text(
                    label(option),
                    fontSize = 12.sp,
                    fontWeight = if (isActive) FontWeight.Medium else FontWeight.Normal,
                    color = if (isActive) Color.White else Color.White.copy(0.55f)
                )
            }
        }
    }
}

/**
 * Small dimmed heading, with more space above than below so it groups with the card that follows.
 */
@Composable
private fun SectionLabel(text: String) {
    // Used before each settings card for the Background, Size and Color sections.
    Text(
        text,
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium,
        color = Color.White.copy(0.55f),
        modifier = Modifier.padding(top = 18.dp, bottom = 8.dp)
    )
}

/**
 * The ColumnScope receiver lets the content use column-only modifiers such as weight.
 */
@Composable
private fun SettingCard(content: @Composable ColumnScope.() -> Unit) {
    // Fills the width so every card lines up, and draws a rounded dark background behind the rows.
    Column(
        Modifier
            .fillMaxWidth()
            .background(Color(0xFF16161C), RoundedCornerShape(14.dp))
    ) {
        content()
    }
}

/**
 * The label takes weight 1f, which pushes the trailing control to the right edge.
 */
@Composable
private fun SettingRow(label: String, trailing: @Composable () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            label,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            color = Color.White,
            modifier = Modifier.weight(1f)
        )
        // Called last in the row so the control sits after the label space.
        trailing()
    }
}

// ─── Live Preview Composables ───────────────────────────────────────────────

@Composable
private fun AlarmDesign1LivePreview(accent: Color) {
    // Static mock-up of a next-alarm card. Only the colour comes in as a parameter, and the label,
    // time and day row are fixed sample content.
    Column(
        modifier = Modifier
            .background(Color.White.copy(0.04f), RoundedCornerShape(20.dp))
            .padding(20.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // "NEXT ALARM" label
        Text(
            "NEXT ALARM",
            color = accent,
            fontSize = 11.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1
        )

        Spacer(Modifier.height(4.dp))

        // Time
        Row(verticalAlignment = Alignment.Bottom) {
            // Time and AM marker share a bottom-aligned row, and the 3dp bottom padding lifts the
            // smaller AM text off the baseline.
            Text("8:30", color = Color.White, fontSize = 26.sp, maxLines = 1)
            Spacer(Modifier.width(4.dp))
            Text("AM", color = accent, fontSize = 12.sp, modifier = Modifier.padding(bottom = 3.dp), maxLines = 1)
        }

        Spacer(Modifier.height(8.dp))

        // Day dots
        val dayLabels = listOf("S", "M", "T", "W", "T", "F", "S")
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The highlighted dot is fixed by index rather than taken from alarm data, so the same
            // day lights up whatever the settings.
            dayLabels.forEachIndexed { idx, label ->
                val active = idx == 2 // Tuesday active
                Box(
                    modifier = Modifier
                        .size(18.dp)
                        .background(
                            if (active) accent.copy(0.35f) else Color.Transparent,
                            CircleShape
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        label,
                        color = if (active) accent else Color.White.copy(0.3f),
                        fontSize = 9.sp,
                        maxLines = 1
                    )
                }
            }
        }
    }
}

/**
 * Header text comes from the caller. A null skipLabel drops both the trailing spacer and the text,
 * so the card gets shorter.
 */
@Composable
private fun AlarmDesign2LivePreview(accent: Color, headerLabel: String, skipLabel: String?) {
    Column(
        modifier = Modifier
            .background(Color.White.copy(0.04f), RoundedCornerShape(20.dp))
            .padding(20.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Bell icon
        Box(
            modifier = Modifier
                .size(36.dp)
                .background(accent.copy(0.22f), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // A null content description marks the bell as decorative for accessibility services.
            Icon(painterResource(R.drawable.ic_bell), null, Modifier.size(18.dp), tint = Color.White)
        }

        Spacer(Modifier.height(6.dp))

        Text(headerLabel, color = accent, fontSize = 10.sp, fontWeight = FontWeight.Medium, maxLines = 1)

        Spacer(Modifier.height(4.dp))

        Text("8:30 AM", color = Color.White, fontSize = 22.sp, maxLines = 1)

        // Smart cast makes skipLabel non-null inside this branch.
        if (skipLabel != null) {
            Spacer(Modifier.height(6.dp))
            Text(skipLabel, color = accent, fontSize = 10.sp, maxLines = 1)
        }
    }
}

/**
 * Circular variant in a fixed 140dp box, so all its content is sized smaller than in the
 * card-style previews.
 */
@Composable
private fun AlarmDesign5LivePreview(accent: Color) {
    Box(
        modifier = Modifier
            .size(140.dp)
            .background(Color.White.copy(0.04f), CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // The column is centred inside the circle by the Box's contentAlignment.
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Bell background icon effect
            Box(
                modifier = Modifier
                    .size(22.dp)
                    .background(accent.copy(0.22f), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Icon(painterResource(R.drawable.ic_bell), null, Modifier.size(12.dp), tint = Color.White)
            }

            Spacer(Modifier.height(4.dp))

            Text(
                "NEXT ALARM",
                color = accent,
                fontSize = 9.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1
            )

            Spacer(Modifier.height(4.dp))

            // Time centered
            Row(verticalAlignment = Alignment.Bottom) {
                Text("8:30", color = Color.White, fontSize = 20.sp, maxLines = 1)
                Spacer(Modifier.width(3.dp))
                Text("AM", color = accent, fontSize = 10.sp, modifier = Modifier.padding(bottom = 2.dp), maxLines = 1)
            }

            Spacer(Modifier.height(4.dp))

            // Date
            Text(
                "Mon, 12 Oct",
                color = accent,
                fontSize = 9.sp,
                maxLines = 1
            )
        }
    }
}

/**
 * Card layout like the design 1 mock-up but with a bell badge, and a fixed hint line in place of
 * the day dots.
 */
@Composable
private fun AlarmAccentLivePreview(accent: Color) {
    Column(
        modifier = Modifier
            .background(Color.White.copy(0.04f), RoundedCornerShape(20.dp))
            .padding(20.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(36.dp)
                .background(accent.copy(0.22f), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Icon(painterResource(R.drawable.ic_bell), null, Modifier.size(18.dp), tint = Color.White)
        }

        Spacer(Modifier.height(6.dp))

        Text("NEXT ALARM", color = accent, fontSize = 11.sp, fontWeight = FontWeight.Medium, maxLines = 1)

        Spacer(Modifier.height(4.dp))

        Row(verticalAlignment = Alignment.Bottom) {
            Text("8:30", color = Color.White, fontSize = 26.sp, maxLines = 1)
            Spacer(Modifier.width(4.dp))
            Text("AM", color = accent, fontSize = 12.sp, modifier = Modifier.padding(bottom = 3.dp), maxLines = 1)
        }

        Spacer(Modifier.height(6.dp))

        // Dimmed white rather than accent, so it reads as secondary to the time.
        Text("Tap to manage alarm", color = Color.White.copy(0.5f), fontSize = 10.sp, maxLines = 1)
    }
}
