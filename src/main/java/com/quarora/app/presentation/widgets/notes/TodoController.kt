/*
 * Caches each widget's to-do items and style in memory where Compose can observe them. get fills
 * an entry from NotesPrefs on first access. set replaces the entry at once and then saves the
 * items and style to preferences in a coroutine on the IO dispatcher.
 */
package com.quarora.app.presentation.widgets.notes

import android.content.Context

import androidx.compose.runtime.mutableStateMapOf

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object TodoController {
    /**
     * Snapshot state map, so composables that read an entry recompose when set replaces it.
     */
    private val configs = mutableStateMapOf<Int, TodoConfig>()

    fun get(context: Context, appWidgetId: Int): TodoConfig {
        if (!configs.containsKey(appWidgetId)) {
            val items = NotesPrefs.getTodoItems(context, appWidgetId)
            val style = NotesPrefs.getTodoStyle(context, appWidgetId)
            configs[appWidgetId] = TodoConfig(items, style)
        }
        return configs[appWidgetId] ?: TodoConfig(emptyList(), "Glass")
    }

    fun set(context: Context, appWidgetId: Int, config: TodoConfig) {
        configs[appWidgetId] = config
        CoroutineScope(Dispatchers.IO).launch {
            NotesPrefs.saveTodoItems(context, appWidgetId, config.items)
            NotesPrefs.saveTodoStyle(context, appWidgetId, config.style)
        }
    }
}
