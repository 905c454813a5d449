/*
 * Provides the sticky note editor and a palette of named note colours with a picker for it.
 * NoteStyles pairs each style name with a swatch colour. NoteStyleSelector draws the palette as a
 * horizontally scrolling row and reports the chosen name, which is the value that gets stored.
 * JotNoteCustomizeHost loads an existing note for a widget id and keeps title, text and style in
 * state keyed on that id. When Save is pressed, it hands them to saveJotNote from a coroutine,
 * together with whether the launcher opened the activity to configure a new widget.
 */
package com.quarora.app.presentation.main

import android.appwidget.AppWidgetManager
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarora.app.presentation.widgets.notes.JotNoteController
import kotlinx.coroutines.launch

/** The note colours the sticky note and to-do widgets draw, with their swatches. */
internal val NoteStyles = listOf(
    "Yellow" to Color(0xFFFDE047), "Green" to Color(0xFF10B981), "Teal" to Color(0xFF00F5D4),
    "Rose" to Color(0xFFEC4899), "Lavender" to Color(0xFFC084FC), "Amber" to Color(0xFFFBBF24),
    "Glass" to Color(0x33FFFFFF),
)

/**
 * Selection is matched by name. The selected swatch gets a 2 dp opaque white ring and a
 * full-brightness label; the others get a 1 dp ring at 30% alpha and labels at 60%. A name not in
 * NoteStyles leaves every swatch unhighlighted.
 */
@Composable
internal fun NoteStyleSelector(selected: String, onSelect: (String) -> Unit) {
    Row(
        modifier = Modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        NoteStyles.forEach { (name, swatch) ->
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier.clickable { onSelect(name) }.padding(4.dp),
            ) {
                Box(
                    modifier = Modifier.size(32.dp).background(swatch, CircleShape)
                        .border(if (name == selected) 2.dp else 1.dp, Color.White.copy(alpha = if (name == selected) 1f else 0.3f), CircleShape),
                )
                Text(name, color = Color.White.copy(alpha = if (name == selected) 1f else 0.6f), fontSize = 11.sp)
            }
        }
    }
}

/**
 * The sticky note editor: title, text and colour. Saving goes through saveJotNote: a placed widget
 * ([appWidgetId]) is saved, redrawn and given its result; from the catalog the note waits as
 * pending and the widget is pinned.
 */
@Composable
internal fun MainActivity.JotNoteCustomizeHost(widgetInfo: WidgetInfo, appWidgetId: Int?, onBack: () -> Unit) {
    // Null when opened from the catalog, so the fields start empty and the style falls back to
    // Yellow below.
    val initial = remember(appWidgetId) { appWidgetId?.let { JotNoteController.get(this, it) } }
    var title by remember(appWidgetId) { mutableStateOf(initial?.title.orEmpty()) }
    var text by remember(appWidgetId) { mutableStateOf(initial?.text.orEmpty()) }
    // A stored style is used exactly as saved. If it matches no entry in NoteStyles, the selector
    // simply shows no swatch as selected.
    var style by remember(appWidgetId) { mutableStateOf(initial?.style ?: "Yellow") }
    val scope = rememberCoroutineScope()

    Column(modifier = Modifier.fillMaxSize().background(Color(0xFF0B0B12))) {
        WidgetCategoryAppBar(title = widgetInfo.name, onBack = onBack, modifier = Modifier.statusBarsPadding())
        Column(modifier = Modifier.weight(1f).padding(horizontal = 16.dp)) {
            OutlinedTextField(
                value = title, onValueChange = { title = it }, label = { Text("Title") },
                singleLine = true, modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(12.dp))
            OutlinedTextField(
                value = text, onValueChange = { text = it }, label = { Text("Note") },
                minLines = 5, modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(16.dp))
            Text("Color", color = Color.White.copy(alpha = 0.5f), fontSize = 11.sp)
            Spacer(Modifier.height(8.dp))
            // The selector only reports a name. The colour itself is looked up again wherever the
            // note is drawn.
            NoteStyleSelector(selected = style, onSelect = { style = it })
        }
        // This button is never disabled, so a note with an empty title and text can still be
        // saved.
        Button(
            onClick = {
                scope.launch {
                    // With no widget id, INVALID_APPWIDGET_ID is passed instead. The
                    // launcher-configure flag is read from the activity's intent at the moment of
                    // the click.
                    saveJotNote(
                        currentWidgetId = appWidgetId ?: AppWidgetManager.INVALID_APPWIDGET_ID,
                        text = text,
                        style = style,
                        title = title,
                        wasOsPlacement = intent?.action == AppWidgetManager.ACTION_APPWIDGET_CONFIGURE,
                        jotNoteWidgetInfo = widgetInfo,
                    )
                }
            },
            modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(16.dp).height(50.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE040FB)),
        ) { Text("Save note") }
    }
}
