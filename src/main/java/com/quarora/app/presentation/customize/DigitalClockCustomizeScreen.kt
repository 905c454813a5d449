/*
 * Builds the customization screen for one digital clock design. It holds the accent color, size
 * tier and background style as Compose state seeded from the initial customization, and redraws a
 * preview bitmap whenever the design, the color or the ticking second changes. It passes a new
 * DigitalClockCustomization to onApply only when Apply is pressed. The favourite flag is read from
 * and written to SharedPreferences under a key built from the design number. Private helpers lay
 * out the chip selectors, section labels, cards and rows, and the color picker dialog is composed
 * over the screen while its flag is set.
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarora.app.presentation.main.WidgetCategoryAppBar
import com.quarora.app.presentation.widgets.digitalclock.DigitalClockCustomization
import com.quarora.app.presentation.widgets.digitalclock.digitalClockSupportsAccentColor
import com.quarora.app.presentation.widgets.digitalclock.designs.ClockBitmaps
import com.quarora.app.presentation.widgets.digitalclock.designs.clockNow
import java.util.Calendar
import kotlinx.coroutines.delay

/**
 * The design number picks the preview renderer, the frame sizes and whether Round is offered. Any
 * number not matched from 1 to 20, including 0 or negatives, is drawn by design21. Edits stay
 * local until Apply, so pressing back discards them.
 */
@Composable
fun DigitalClockCustomizeScreen(
    design: Int,
    widgetName: String,
    initial: DigitalClockCustomization,
    onApply: (DigitalClockCustomization) -> Unit,
    onBack: () -> Unit
) {
    // Used both for SharedPreferences access and for the design renderers that take a context (1,
    // 2 and 14).
    val context = LocalContext.current

    // Keyed on initial, so a new initial customization that is not equal to the old one resets the
    // color. Otherwise user edits survive recomposition.
    var accentColor by remember(initial) { mutableIntStateOf(initial.accentColorArgb) }
    // The stored percent is mapped back to a tier, and Apply writes that tier's own sizePercent. A
    // percent that is not one of the tier values is therefore saved as whatever fromPercent maps
    // it to.
    var sizeTier by remember(initial) {
        mutableStateOf(DigitalClockSizeTier.fromPercent(initial.sizePercent))
    }
    // Not keyed on initial, so an open dialog stays open if the initial customization changes
    // underneath it.
    var showColorPicker by remember { mutableStateOf(false) }

    // Designs with a baked rounded backdrop don't offer the Round style;
    // a saved Round choice shows as Square for them.
    val baseHasRoundBackdrop = design in setOf(1, 2, 7, 8, 9, 10, 12, 13, 14, 16, 19, 21)
    // Recomputed on every recomposition. For the listed designs the ROUND chip is absent, so it
    // cannot be picked.
    val backgroundOptions =
        if (baseHasRoundBackdrop) DigitalClockBackgroundStyle.entries.filter {
            it != DigitalClockBackgroundStyle.ROUND
        } else {
            DigitalClockBackgroundStyle.entries
        }
    // The coercion keeps the selected value among backgroundOptions. ChipSelector highlights by
    // equality, so a leftover ROUND would leave no chip highlighted. Pressing Apply then stores
    // SQUARE's value in place of the saved Round.
    var backgroundStyle by remember(initial) {
        val parsed = DigitalClockBackgroundStyle.fromValue(initial.backgroundStyle)
        mutableStateOf(
            if (baseHasRoundBackdrop && parsed == DigitalClockBackgroundStyle.ROUND)
                DigitalClockBackgroundStyle.SQUARE
            else parsed
        )
    }

    // Favourite — per-widget-type, persisted to SharedPreferences.
    var isFavorite by remember(design) {
        // Read once per design, defaulting to false when the key is missing. The file name and the
        // key "favorite_digitalclock_<design>" must match the write in the favourite button, or
        // the toggle will not persist.
        mutableStateOf(
            context.getSharedPreferences("crystal_widget_prefs", Context.MODE_PRIVATE)
                .getBoolean("favorite_digitalclock_$design", false)
        )
    }

    // Color(Int) reads the stored Int as packed ARGB, so the swatch shows the same color the
    // renderers receive.
    val accentPreviewColor = Color(accentColor)

    // Live tick (seconds-aware) for the preview.
    var liveSecond by remember { mutableIntStateOf(Calendar.getInstance().get(Calendar.SECOND)) }
    // Keyed on Unit, so it starts once and runs for as long as the screen is composed. delay
    // suspends and is cancelled when the composition leaves, which ends the endless loop. Writing
    // the same second again does not change the state, so no extra rebuild happens.
    LaunchedEffect(Unit) {
        while (true) {
            delay(1_000)
            liveSecond = Calendar.getInstance().get(Calendar.SECOND)
        }
    }

    // Compute the preview bitmap.
    val previewBmp: ImageBitmap = remember(design, accentColor, liveSecond) {
        // The time is read inside the remember block, so it is captured only when a key changes.
        // Between ticks the same bitmap is reused.
        val now = clockNow()
        // Designs 1, 2 and 14 need a context. Each branch converts the Android Bitmap to an
        // ImageBitmap for the Image composable.
        when (design) {
            1 -> ClockBitmaps.design1(context, now, accentColor).asImageBitmap()
            2 -> ClockBitmaps.design2(context, now, accentColor).asImageBitmap()
            3 -> ClockBitmaps.design3(now, accentColor).asImageBitmap()
            4 -> ClockBitmaps.design4(now, accentColor).asImageBitmap()
            5 -> ClockBitmaps.design5(now, accentColor).asImageBitmap()
            6 -> ClockBitmaps.design6(now, accentColor).asImageBitmap()
            7 -> ClockBitmaps.design7(now, accentColor).asImageBitmap()
            8 -> ClockBitmaps.design8(now, accentColor).asImageBitmap()
            9 -> ClockBitmaps.design9(now, accentColor).asImageBitmap()
            10 -> ClockBitmaps.design10(now, accentColor).asImageBitmap()
            11 -> ClockBitmaps.design11(now, accentColor).asImageBitmap()
            12 -> ClockBitmaps.design12(now, accentColor).asImageBitmap()
            13 -> ClockBitmaps.design13(now, accentColor).asImageBitmap()
            14 -> ClockBitmaps.design14(context, now, accentColor).asImageBitmap()
            15 -> ClockBitmaps.design15(now, accentColor).asImageBitmap()
            16 -> ClockBitmaps.design16(now, accentColor).asImageBitmap()
            17 -> ClockBitmaps.design17(now, accentColor).asImageBitmap()
            18 -> ClockBitmaps.design18(now, accentColor).asImageBitmap()
            19 -> ClockBitmaps.design19(now, accentColor).asImageBitmap()
            20 -> ClockBitmaps.design20(now, accentColor).asImageBitmap()
            else -> ClockBitmaps.design21(now, accentColor).asImageBitmap()
        }
    }

    // From top to bottom: the app bar, a fixed 216 dp preview, the controls weighted to take the
    // remaining height and scroll, and the Apply button pinned at the bottom.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF0B0B12))
    ) {
        // The lambda after the modifier supplies the favourite button shown in the bar.
        WidgetCategoryAppBar(widgetName, onBack, modifier = Modifier.statusBarsPadding()) {
            // The state is flipped before the write, so the stored value is the new one. apply()
            // saves asynchronously and does not block the click.
            IconButton(onClick = {
                isFavorite = !isFavorite
                context.getSharedPreferences("crystal_widget_prefs", Context.MODE_PRIVATE).edit()
                    .putBoolean("favorite_digitalclock_$design", isFavorite).apply()
            }) {
                Icon(
                    imageVector = if (isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                    contentDescription = "Favorite",
                    tint = if (isFavorite) Color(0xFFE040FB)
                           else Color.White.copy(alpha = 0.7f)
                )
            }
        }

        // ── Preview area ──────────────────────────────────────────────
        Box(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .fillMaxWidth()
                .height(216.dp)
                .clip(RoundedCornerShape(18.dp))
                .background(Color.Black)
                .border(1.dp, Color.White.copy(alpha = 0.14f), RoundedCornerShape(18.dp))
                .padding(4.dp),
            contentAlignment = Alignment.Center
        ) {
            // Simulated widget frame — applies the chosen size tier + background style.
            val sizeScale = sizeTier.scale
            // Frame size depends on the background style value and the design.
            val frameModifier = when (backgroundStyle.value) {
                // Style value 1 draws a pill (see widgetShape). Its frames are wide and short,
                // with fixed sizes for designs 11, 20, 13, 14, 17 and 18. Every dimension is
                // multiplied by the tier scale; for example, a scale of 1.2 gives design 13 a 288
                // by 102 dp frame.
                1 -> when (design) {
                    11 -> Modifier.width((210 * sizeScale).dp).height((96 * sizeScale).dp)
                    20 -> Modifier.width((210 * sizeScale).dp).height((100 * sizeScale).dp)
                    13 -> Modifier.width((240 * sizeScale).dp).height((85 * sizeScale).dp)
                    14 -> Modifier.width((250 * sizeScale).dp).height((95 * sizeScale).dp)
                    17, 18 -> Modifier.width((210 * sizeScale).dp).height((96 * sizeScale).dp)
                    else -> if (previewBmp.width > previewBmp.height)
                        // For other designs the frame follows the bitmap. A bitmap wider than it
                        // is tall gets a base of 240 by 84. Otherwise, including a square bitmap,
                        // it gets 190 by 94.
                        Modifier.width((240 * sizeScale).dp).height((84 * sizeScale).dp)
                    else Modifier.width((190 * sizeScale).dp).height((94 * sizeScale).dp)
                }
                // Style value 2 is a circle, so the frame is square: 156 dp for designs 11, 20, 17
                // and 18, and 160 dp for the rest.
                2 -> when (design) {
                    11, 20, 17, 18 -> Modifier.size((156 * sizeScale).dp)
                    else -> Modifier.size((160 * sizeScale).dp)
                }
                else -> when (design) {
                    // Any other style value uses a rounded rectangle. Designs 11, 17 and 18 get a
                    // 156 dp square and 20 gets 160 dp. Designs 13 and 14 keep the same wide
                    // frames as style 1.
                    11 -> Modifier.size((156 * sizeScale).dp)
                    20 -> Modifier.size((160 * sizeScale).dp)
                    13 -> Modifier.width((240 * sizeScale).dp).height((85 * sizeScale).dp)
                    14 -> Modifier.width((250 * sizeScale).dp).height((95 * sizeScale).dp)
                    17, 18 -> Modifier.size((156 * sizeScale).dp)
                    else -> if (previewBmp.width > previewBmp.height)
                        // A landscape bitmap keeps the 240 by 84 wide frame; any other shape falls
                        // to a small 96 dp square.
                        Modifier.width((240 * sizeScale).dp).height((84 * sizeScale).dp)
                    else Modifier.size((96 * sizeScale).dp)
                }
            }
            // RoundedCornerShape(50) takes a percentage, so the corners are half the shorter side
            // and the ends become fully round.
            val widgetShape = when (backgroundStyle.value) {
                1 -> RoundedCornerShape(50)
                2 -> CircleShape
                else -> RoundedCornerShape(20.dp)
            }

            // The order of modifiers matters. The background and border are drawn with the shape
            // before clip. Padding comes last, so it insets the bitmap inside the frame instead of
            // enlarging the frame. Horizontal padding shrinks from 20 to 16 to 10 dp (times scale)
            // as the shape gets squarer.
            Box(
                modifier = frameModifier
                    .then(
                        Modifier
                            .background(
                                Brush.linearGradient(
                                    listOf(Color.White.copy(alpha = 0.06f), Color.White.copy(alpha = 0.02f))
                                ), widgetShape
                            )
                            .border(
                                1.dp,
                                Brush.linearGradient(
                                    listOf(Color.White.copy(alpha = 0.35f),
                                            Color.White.copy(alpha = 0.10f))
                                ),
                                widgetShape
                            )
                            .clip(widgetShape)
                    )
                    .padding(
                        horizontal = when (backgroundStyle.value) {
                            1 -> (20 * sizeScale).dp
                            2 -> (16 * sizeScale).dp
                            else -> (10 * sizeScale).dp
                        },
                        vertical = (8 * sizeScale).dp
                    ),
                contentAlignment = Alignment.Center
            ) {
                // Fit scales the whole bitmap into the padded area without cropping and keeps its
                // aspect ratio. A bitmap whose shape differs from the frame's is letterboxed.
                Image(
                    bitmap = previewBmp,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit
                )
            }
        }

        // ── Scrollable controls ───────────────────────────────────────
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp)
        ) {
            // Background style
            SectionLabel("Background")
            // Choosing a chip replaces backgroundStyle, which recomposes the preview frame size,
            // shape and padding right away.
            SettingCard {
                SettingRow("Style") {
                    ChipSelector(
                        options = backgroundOptions,
                        selected = backgroundStyle,
                        label = { it.label },
                        onSelect = { backgroundStyle = it }
                    )
                }
            }

            // Size tier
            SectionLabel("Size")
            // Tiers are all offered for every design. Only the preview scale and the saved
            // sizePercent depend on the choice.
            SettingCard {
                SettingRow("Size") {
                    ChipSelector(
                        options = DigitalClockSizeTier.entries,
                        selected = sizeTier,
                        label = { it.label },
                        onSelect = { sizeTier = it }
                    )
                }
            }

            // Only the swatch is hidden. accentColor is still passed to every renderer and saved
            // on Apply, keeping its initial value.
            if (digitalClockSupportsAccentColor(design)) {
                SectionLabel("Color")
                SettingCard {
                    // Tapping the swatch only raises the flag; the dialog itself is composed after
                    // the main column.
                    SettingRow("Accent color") {
                        Box(
                            modifier = Modifier
                                .size(28.dp)
                                .background(accentPreviewColor, CircleShape)
                                .border(1.dp, Color.White.copy(alpha = 0.4f), CircleShape)
                                .clickable { showColorPicker = true }
                        )
                    }
                }
            }

            // Gives the last card room above the pinned Apply button when scrolled to the end.
            Spacer(Modifier.height(24.dp))
        }

        // Apply
        Button(
            onClick = {
                onApply(
                    DigitalClockCustomization(
                        accentColorArgb = accentColor,
                        backgroundEnabled = true,
                        backgroundStyle = backgroundStyle.value,
                        sizePercent = sizeTier.sizePercent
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
        ) { Text("Apply") }
    }

    // Placed outside the Column, so it does not take part in the screen layout. Dismissing closes
    // it without touching accentColor, while a selection both sets the color and closes it.
    if (showColorPicker) {
        ColorPickerDialog(
            initialColor = accentColor,
            onDismiss = { showColorPicker = false },
            onColorSelected = {
                accentColor = it
                showColorPicker = false
            }
        )
    }
}

/**
 * Selection is decided by ==, so enum entries or other values with equality work. A selected value
 * missing from options leaves every chip unhighlighted. Tapping the chip that is already selected
 * still calls onSelect with the same value.
 */
@Composable
private fun <T> ChipSelector(
    options: List<T>,
    selected: T,
    label: (T) -> String,
    onSelect: (T) -> Unit
) {
    Row(
        modifier = Modifier
            .background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(10.dp))
            .padding(3.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Chips are laid out in list order on one row with no wrapping, so long option lists can
        // exceed the row width.
        options.forEach { option ->
            val isSelected = option == selected
            Box(
                modifier = Modifier
                    .background(
                        if (isSelected) Color(0xFFE040FB) else Color.Transparent,
                        RoundedCornerShape(8.dp)
                    )
                    .clickable { onSelect(option) }
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = label(option),
                    color = if (isSelected) Color.White else Color.White.copy(alpha = 0.55f),
                    fontSize = 12.sp,
                    fontWeight = if (isSelected) FontWeight.Medium else FontWeight.Normal
                )
            }
        }
    }
}

/**
 * Only a heading above a card; it has no click or state of its own.
 */
@Composable
private fun SectionLabel(text: String) {
    Text(
        text = text,
        color = Color.White.copy(alpha = 0.55f),
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium,
        modifier = Modifier.padding(top = 18.dp, bottom = 8.dp)
    )
}

/**
 * Content runs in ColumnScope, so several SettingRows stack vertically inside one rounded dark
 * card.
 */
@Composable
private fun SettingCard(content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFF16161C), RoundedCornerShape(14.dp))
    ) { content() }
}

/**
 * The label takes weight 1, which pushes trailing content to the right edge whatever its width.
 */
@Composable
private fun SettingRow(label: String, trailing: @Composable () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            modifier = Modifier.weight(1f)
        )
        trailing()
    }
}

/**
 * Only the checked track color is overridden; all other switch colors stay at the Material
 * defaults.
 */
@Composable
private fun ThemedSwitch(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        colors = SwitchDefaults.colors(
            checkedTrackColor = Color(0xFFE040FB)
        )
    )
}
