package com.quarora.app.presentation.main

import android.appwidget.AppWidgetManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarora.app.presentation.widgets.notes.TodoController
import com.quarora.app.presentation.widgets.notes.TodoItem
import kotlinx.coroutines.launch

/**
 * The to-do editor: add, tick and remove items, and choose the colour. Saving goes through
 * TodoWidgetUpdate: a placed widget ([appWidgetId]) is saved, redrawn and given its result; from
 * the catalog the list waits as pending and the widget is pinned.
 */
@Composable
internal fun MainActivity.TodoCustomizeHost(widgetInfo: WidgetInfo, appWidgetId: Int?, onBack: () -> Unit) {
    // Null from the catalog, since there is no id to read; the two states below then fall back to
    // an empty list and Glass.
    val initial = remember(appWidgetId) { appWidgetId?.let { TodoController.get(this, it) } }
    // The list and style are keyed on appWidgetId, so a different id reseeds them; the draft text
    // below is not keyed and survives that.
    val items = remember(appWidgetId) { mutableStateOf(initial?.items ?: emptyList<TodoItem>()) }
    var style by remember(appWidgetId) { mutableStateOf(initial?.style ?: "Glass") }
    var newItem by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()

    Column(modifier = Modifier.fillMaxSize().background(Color(0xFF0B0B12))) {
        WidgetCategoryAppBar(title = widgetInfo.name, onBack = onBack, modifier = Modifier.statusBarsPadding())
        Column(modifier = Modifier.weight(1f).padding(horizontal = 16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = newItem, onValueChange = { newItem = it }, label = { Text("New item") },
                    singleLine = true, modifier = Modifier.weight(1f),
                )
                Spacer(Modifier.width(8.dp))
                // The id is the current time in milliseconds as a string, the text is trimmed and
                // the item starts unchecked. The button is enabled only for non-blank input, so
                // the trimmed text is never empty, and the field is cleared for the next entry.
                Button(
                    onClick = {
                        items.value = items.value + TodoItem(System.currentTimeMillis().toString(), newItem.trim(), false)
                        newItem = ""
                    },
                    enabled = newItem.isNotBlank(),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE040FB)),
                ) { Text("Add") }
            }
            Spacer(Modifier.height(8.dp))
            LazyColumn(modifier = Modifier.weight(1f)) {
                // Item ids key the rows, so they must be unique within the list; keyed rows keep
                // their state when items above them are removed.
                items(items.value, key = { it.id }) { item ->
                    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                        // The checkbox's new value is ignored: ToggleTodoCompletion is built from
                        // the list state and this item, and its result is invoked at once.
                        Checkbox(checked = item.isCompleted, onCheckedChange = { ToggleTodoCompletion(items, item)() })
                        Text(
                            item.text, color = Color.White.copy(alpha = if (item.isCompleted) 0.5f else 1f), fontSize = 15.sp,
                            textDecoration = if (item.isCompleted) TextDecoration.LineThrough else null,
                            modifier = Modifier.weight(1f),
                        )
                        // RemoveTodoItem's result is passed as the click handler itself rather
                        // than called here.
                        IconButton(onClick = RemoveTodoItem(items, item)) {
                            Icon(Icons.Filled.Close, contentDescription = "Remove ${item.text}", tint = Color.White.copy(alpha = 0.6f))
                        }
                    }
                }
            }
            Text("Color", color = Color.White.copy(alpha = 0.5f), fontSize = 11.sp)
            Spacer(Modifier.height(8.dp))
            NoteStyleSelector(selected = style, onSelect = { style = it })
        }
        // The save runs in a coroutine; INVALID_APPWIDGET_ID stands for the catalog case, and
        // wasOsPlacement is true only when the activity's intent carries the configure action.
        Button(
            onClick = {
                scope.launch {
                    TodoWidgetUpdate(
                        currentWidgetId = appWidgetId ?: AppWidgetManager.INVALID_APPWIDGET_ID,
                        activity = this@TodoCustomizeHost,
                        items = items.value,
                        style = style,
                        wasOsPlacement = intent?.action == AppWidgetManager.ACTION_APPWIDGET_CONFIGURE,
                        todoWidgetInfo = widgetInfo,
                    ).execute()
                }
            },
            modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(16.dp).height(50.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE040FB)),
        ) { Text("Save list") }
    }
}
