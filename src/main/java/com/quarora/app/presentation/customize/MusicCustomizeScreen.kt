/*
 * Holds an editable copy of one music widget's look in Compose state, draws a live preview from
 * it, and hands a new MusicCustomization to onApply only when Apply is tapped. Accent, background
 * switch, background style and size tier are seeded from initial and reseeded whenever a different
 * initial arrives. The preview reads these choices through the preview composition locals rather
 * than through parameters. The favourite heart works on its own: each tap writes to the
 * crystal_widget_prefs preferences, so it is saved even when the user backs out without applying.
 * The private helpers at the end draw the section labels, cards, rows and segmented chips.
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
import androidx.compose.material3.Icon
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
import com.quarora.app.presentation.main.WidgetCategoryAppBar
import com.quarora.app.presentation.main.WidgetInfo
import com.quarora.app.presentation.main.WidgetPreviewContent
import com.quarora.app.presentation.widgets.music.MusicCustomization
import com.quarora.app.presentation.widgets.music.getMusicDesignNumber

/**
 * Accent, background (on/off and shape) and size of one music widget; Apply hands the choice back.
 */
@Composable
fun MusicCustomizeScreen(
    widgetInfo: WidgetInfo,
    initial: MusicCustomization,
    onApply: (MusicCustomization) -> Unit,
    onBack: () -> Unit,
) {
    // The context is used only to open the preferences file that holds the favourite flag.
    val context = LocalContext.current
    // These four values are keyed on initial. Passing a customization that is not equal to the
    // previous one discards the edits and reseeds them from it; otherwise edits survive
    // recomposition.
    var accent by remember(initial) { mutableIntStateOf(initial.accentColorArgb) }
    var backgroundEnabled by remember(initial) { mutableStateOf(initial.backgroundEnabled) }
    // The saved style is an int-like value turned into the enum here. Apply turns it back with
    // .value, so only the enum is handled in between.
    var backgroundStyle by remember(initial) { mutableStateOf(MusicBackgroundStyle.fromValue(initial.backgroundStyle)) }
    // The size is held as a tier rather than a percent. The preview gets the tier's label, and
    // Apply sends the tier's own sizePercent.
    var sizeTier by remember(initial) { mutableStateOf(SizeTier.fromPercent(initial.sizePercent)) }
    // This flag is not keyed on initial, so an open colour picker stays open when initial changes.
    var pickerOpen by remember { mutableStateOf(false) }
    // FavoritesLookup reads the same key: favorite_music_<design>.
    val favoriteKey = "favorite_music_${getMusicDesignNumber(widgetInfo.receiverClass)}"
    // The preferences are fetched again on every recomposition. The favourite is read from them
    // only when its key changes, and it is written back through them on each tap.
    val prefs = context.getSharedPreferences("crystal_widget_prefs", Context.MODE_PRIVATE)
    // The flag is read from preferences only when favoriteKey changes, with false when no entry
    // exists. After that the state, not the file, drives the heart icon.
    var isFav by remember(favoriteKey) { mutableStateOf(prefs.getBoolean(favoriteKey, false)) }

    // Top to bottom: app bar, fixed-height preview, settings that scroll in the leftover height,
    // and Apply pinned at the bottom.
    Column(modifier = Modifier.fillMaxSize().background(Color(0xFF0B0B12))) {
        // The heart flips the local state first and then stores the new value with apply().
        // apply() writes asynchronously, so the icon changes at once without waiting on disk.
        WidgetCategoryAppBar(
            title = widgetInfo.name,
            onBack = onBack,
            modifier = Modifier.statusBarsPadding(),
            actions = {
                IconButton(onClick = {
                    isFav = !isFav
                    prefs.edit().putBoolean(favoriteKey, isFav).apply()
                }) {
                    // The heart is filled pink when favourited and outlined in dimmed white
                    // otherwise.
                    Icon(
                        imageVector = if (isFav) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                        contentDescription = "Favorite",
                        tint = if (isFav) Color(0xFFE040FB) else Color.White.copy(alpha = 0.7f)
                    )
                }
            }
        )

        // The same shape is used for clip and border, so the 1dp outline follows the clipped
        // corners. The inner 4dp padding keeps the preview clear of that outline.
        val previewShape = RoundedCornerShape(18.dp)
        // The preview has a fixed 220dp height whatever size tier is chosen.
        Box(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp).height(220.dp)
                .clip(previewShape).background(Color.Black)
                .border(1.dp, Color.White.copy(alpha = 0.14f), previewShape).padding(4.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Every choice above is provided here, so any state change recomposes the preview with
            // the new accent, background and size.
            CompositionLocalProvider(
                LocalPreviewAccent provides Color(accent),
                LocalPreviewBackgroundEnabled provides backgroundEnabled,
                LocalPreviewBackgroundShape provides when (backgroundStyle) {
                    // The Int overload means percent, so 50 gives pill-shaped ends on the short
                    // side. ROUND is a full circle, and SQUARE keeps a fixed 20dp corner.
                    MusicBackgroundStyle.CAPSULE -> RoundedCornerShape(50)
                    MusicBackgroundStyle.ROUND -> CircleShape
                    MusicBackgroundStyle.SQUARE -> RoundedCornerShape(20.dp)
                },
                LocalPreviewBackgroundStyle provides backgroundStyle.value,
                LocalPreviewSize provides sizeTier.label,
            ) {
                // The size label goes both here and through LocalPreviewSize.
                WidgetPreviewContent(widgetInfo.receiverClass, sizeTier.label)
            }
        }

        // weight(1f) gives the scrolling settings all the height left after the preview and
        // button, which keeps Apply on screen.
        Column(modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
            MusicSectionLabel("Background")
            MusicSettingCard {
                MusicSettingRow(label = "Show background") {
                    Switch(
                        checked = backgroundEnabled,
                        onCheckedChange = { backgroundEnabled = it },
                        colors = SwitchDefaults.colors(checkedThumbColor = Color.White, checkedTrackColor = Color(0xFFE040FB)),
                    )
                }
                // The style chips show only while the background is on. Turning it off hides them
                // but keeps backgroundStyle, and Apply still sends it.
                if (backgroundEnabled) {
                    MusicSettingRow(label = "Style") {
                        MusicChips(MusicBackgroundStyle.entries, backgroundStyle, { it.label }) { backgroundStyle = it }
                    }
                }
            }
            MusicSectionLabel("Size")
            MusicSettingCard {
                MusicSettingRow(label = "Size") {
                    // There is one chip per SizeTier entry; tapping a chip replaces sizeTier,
                    // which reaches both the preview and Apply.
                    MusicChips(SizeTier.entries, sizeTier, { it.label }) { sizeTier = it }
                }
            }
            MusicSectionLabel("Color")
            MusicSettingCard {
                MusicSettingRow(label = "Accent color") {
                    // The swatch shows the current accent. Tapping it only opens the picker;
                    // accent changes when the picker reports a colour.
                    Box(
                        modifier = Modifier.size(28.dp).background(Color(accent), CircleShape)
                            .border(1.dp, Color.White.copy(alpha = 0.4f), CircleShape).clickable { pickerOpen = true },
                    )
                }
            }
            Spacer(modifier = Modifier.height(24.dp))
        }

        // Only here is the edited state turned into a MusicCustomization. Backing out drops every
        // edit except the favourite flag, which is already saved.
        Button(
            onClick = { onApply(MusicCustomization(accent, backgroundEnabled, backgroundStyle.value, sizeTier.sizePercent)) },
            modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(16.dp).height(50.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE040FB)),
            content = ComposableSingletonsMusicCustomizeScreen.applyLabel,
        )
    }

    // The dialog is drawn after the Column so it sits over the screen. Dismissing leaves accent as
    // it was; choosing a colour sets it and closes the dialog.
    if (pickerOpen) {
        ColorPickerDialog(initialColor = accent, onDismiss = { pickerOpen = false }, onColorSelected = { accent = it; pickerOpen = false })
    }
}

/**
 * Dim, small caption placed above each settings card.
 */
@Composable
private fun MusicSectionLabel(text: String) {
    Text(text, color = Color.White.copy(alpha = 0.5f), fontSize = 11.sp, fontWeight = FontWeight.Medium,
        modifier = Modifier.padding(top = 18.dp, bottom = 8.dp))
}

/**
 * A card with a faint white fill. Its content is stacked in a Column so several rows can share one
 * card.
 */
@Composable
private fun MusicSettingCard(content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.05f)),
    ) { Column { content() } }
}

/**
 * The label takes all spare width through weight(1f), which pushes the trailing control to the
 * right edge.
 */
@Composable
private fun MusicSettingRow(label: String, trailing: @Composable () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, color = Color.White, fontSize = 14.sp, modifier = Modifier.weight(1f))
        trailing()
    }
}

/**
 * A segmented selector with one box per option, highlighted when it equals selected under ==. A
 * tap only calls onSelect, so nothing changes on screen unless the caller updates selected.
 */
@Composable
private fun <T> MusicChips(options: List<T>, selected: T, label: (T) -> String, onSelect: (T) -> Unit) {
    Row(
        modifier = Modifier.background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(10.dp)).padding(3.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        options.forEach { option ->
            val isSelected = option == selected
            // clickable comes before padding, so the whole padded chip takes taps, not just its
            // text.
            Box(
                modifier = Modifier.background(if (isSelected) Color(0xFFE040FB) else Color.Transparent, RoundedCornerShape(8.dp))
                    .clickable { onSelect(option) }.padding(horizontal = 12.dp, vertical = 6.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(label(option), color = if (isSelected) Color.White else Color.White.copy(alpha = 0.55f), fontSize = 12.sp)
            }
        }
    }
}
