/*
 * Persists sticky-note and to-do widget data in one private SharedPreferences file, with keys per
 * widget id plus a shared global copy. Each per-widget save writes the widget's own key when the
 * id is valid and always overwrites the global key, so the global copy holds whichever widget
 * saved last. A separate pending slot lets a caller stash a note, list or style that a later
 * consume call reads once and deletes. Every style read maps "White" to "Glass".
 */
package com.quarora.app.presentation.widgets.notes

import android.appwidget.AppWidgetManager
import android.content.Context

import androidx.core.content.edit

import org.json.JSONArray
import org.json.JSONObject

object NotesPrefs {
    private const val PREFS_NAME = "crystal_widget_prefs"
    private const val KEY_NOTE_CONTENT = "note_content"
    private const val KEY_NOTE_STYLE = "note_style"
    private const val KEY_NOTE_TITLE = "note_title"
    private const val KEY_TODO_ITEMS = "todo_items"

    /**
     * Stores the note under pending keys, apart from the per-widget and global note keys. A blank
     * title is stored as "Sticky Note".
     */
    fun savePendingJotNote(context: Context, text: String, style: String, title: String = "Sticky Note") {
        val titleToSave = if (title.isBlank()) "Sticky Note" else title
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString("pending_jot_note_content", text)
            .putString("pending_jot_note_style", style)
            .putString("pending_jot_note_title", titleToSave)
            .apply()
    }

    /**
     * Returns null when no pending content exists. Otherwise it reads the values, then removes all
     * three pending keys so the note is handed out only once.
     */
    fun consumePendingJotNote(context: Context): JotNoteConfig? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val content = prefs.getString("pending_jot_note_content", null) ?: return null
        val style = prefs.getString("pending_jot_note_style", "Glass") ?: ""
        val title = prefs.getString("pending_jot_note_title", "Sticky Note").orEmpty().ifBlank { "Sticky Note" }
        prefs.edit()
            .remove("pending_jot_note_content")
            .remove("pending_jot_note_style")
            .remove("pending_jot_note_title")
            .apply()
        return JotNoteConfig(content, if (style == "White") "Glass" else style, title)
    }

    fun getTodoStyle(context: Context, appWidgetId: Int = AppWidgetManager.INVALID_APPWIDGET_ID): String {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        var style = if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            prefs.getString("todo_style_$appWidgetId", null)
        } else {
            null
        }
        if (style == null) {
            style = prefs.getString("todo_style_global", "Glass") ?: "Glass"
        }
        return if (style == "White") "Glass" else style
    }

    /**
     * Also overwrites the global style, which getTodoStyle gives to widgets that have no style of
     * their own.
     */
    fun saveTodoStyle(context: Context, appWidgetId: Int, style: String) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit {
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                putString("todo_style_$appWidgetId", style)
            }
            putString("todo_style_global", style)
        }
    }

    /**
     * With a valid id, each missing per-widget field falls back to a fixed default, never to the
     * global note. Only a call without an id reads the global keys. For example, id 7 with only
     * note_style_7 = "White" yields text "Add note here...", style "Glass" and title "Sticky
     * Note".
     */
    fun getJotNote(
        context: Context,
        appWidgetId: Int = AppWidgetManager.INVALID_APPWIDGET_ID
    ): JotNoteConfig {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val instanceContent = if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            prefs.getString("note_content_$appWidgetId", null)
        } else {
            null
        }
        val instanceStyle = if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            prefs.getString("note_style_$appWidgetId", null)
        } else {
            null
        }
        val instanceTitle = if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            prefs.getString("note_title_$appWidgetId", null)
        } else {
            null
        }

        // Without a widget id, fall back to the last globally saved note
        val defaultContent = if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            "Add note here..."
        } else {
            prefs.getString(KEY_NOTE_CONTENT, "Add note here...") ?: ""
        }
        val defaultStyle = if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            "Glass"
        } else {
            prefs.getString(KEY_NOTE_STYLE, "Glass") ?: ""
        }
        val defaultTitle = if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            "Sticky Note"
        } else {
            prefs.getString(KEY_NOTE_TITLE, "Sticky Note") ?: ""
        }

        // ifBlank runs after the fallback, so a blank stored title is replaced too.
        return JotNoteConfig(
            text = instanceContent ?: defaultContent,
            style = (instanceStyle ?: defaultStyle).let { if (it == "White") "Glass" else it },
            title = (instanceTitle ?: defaultTitle).ifBlank { "Sticky Note" }
        )
    }

    /**
     * Writes the per-widget copy only for a valid id, but always replaces the global note that
     * getJotNote returns when called without an id.
     */
    fun saveJotNote(context: Context, appWidgetId: Int, text: String, style: String, title: String = "Sticky Note") {
        val titleToSave = if (title.isBlank()) "Sticky Note" else title
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit {
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                putString("note_content_$appWidgetId", text)
                putString("note_style_$appWidgetId", style)
                putString("note_title_$appWidgetId", titleToSave)
            }
            putString(KEY_NOTE_CONTENT, text)
            putString(KEY_NOTE_STYLE, style)
            putString(KEY_NOTE_TITLE, titleToSave)
        }
    }

    /**
     * Sample list returned when nothing is saved or the stored JSON cannot be parsed.
     */
    private fun defaultTodos(): List<TodoItem> = listOf(
        TodoItem("1", "Buy groceries", true),
        TodoItem("2", "Call dentist at 3 PM", false),
        TodoItem("3", "Team standup tomorrow 10 AM", false),
        TodoItem("4", "Review pull request", false)
    )

    /**
     * Unlike getTodoStyle, a valid id reads only its own key and never the global list. A new
     * widget therefore starts from the sample items, not from another widget's list.
     */
    fun getTodoItems(context: Context, appWidgetId: Int = AppWidgetManager.INVALID_APPWIDGET_ID): List<TodoItem> {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val jsonString = if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            prefs.getString("todo_items_$appWidgetId", null)
        } else {
            prefs.getString(KEY_TODO_ITEMS, null)
        }
        
        // A saved empty array is not null and yields an empty list. Only a missing key gives the
        // sample items.
        if (jsonString == null) {
            return defaultTodos()
        }

        return try {
            val jsonArray = JSONArray(jsonString)
            val list = mutableListOf<TodoItem>()
            for (i in 0 until jsonArray.length()) {
                val obj = jsonArray.getJSONObject(i)
                list.add(TodoItem(obj.getString("id"), obj.getString("text"), obj.getBoolean("isCompleted")))
            }
            list
        } catch (_: Exception) {
            defaultTodos()
        }
    }

    /**
     * Each item becomes an object with the fields id, text and isCompleted, the names that
     * getTodoItems and consumePendingTodo read back.
     */
    fun saveTodoItems(context: Context, appWidgetId: Int, items: List<TodoItem>) {
        val jsonArray = JSONArray()
        for (item in items) {
            val obj = JSONObject().apply {
                put("id", item.id)
                put("text", item.text)
                put("isCompleted", item.isCompleted)
            }
            jsonArray.put(obj)
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit {
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                putString("todo_items_$appWidgetId", jsonArray.toString())
            }
            putString(KEY_TODO_ITEMS, jsonArray.toString())
        }
    }

    /**
     * Same JSON shape as saveTodoItems, but written only under the pending key.
     */
    fun savePendingTodo(context: Context, items: List<TodoItem>) {
        val jsonArray = JSONArray()
        for (item in items) {
            val obj = JSONObject().apply {
                put("id", item.id)
                put("text", item.text)
                put("isCompleted", item.isCompleted)
            }
            jsonArray.put(obj)
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit {
            putString("pending_todo_items", jsonArray.toString())
        }
    }

    fun consumePendingTodo(context: Context): List<TodoItem>? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val jsonString = prefs.getString("pending_todo_items", null) ?: return null
        // The key is removed before parsing, so malformed data is dropped and the caller gets
        // null.
        prefs.edit { remove("pending_todo_items") }
        try {
            val jsonArray = JSONArray(jsonString)
            val list = mutableListOf<TodoItem>()
            for (i in 0 until jsonArray.length()) {
                val obj = jsonArray.getJSONObject(i)
                list.add(TodoItem(obj.getString("id"), obj.getString("text"), obj.getBoolean("isCompleted")))
            }
            return list
        } catch (_: Exception) {
            return null
        }
    }

    fun savePendingTodoStyle(context: Context, style: String) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit {
            putString("pending_todo_style", style)
        }
    }

    /**
     * Returns "Glass" when nothing is pending. The entry is always cleared, so a second call also
     * yields "Glass".
     */
    fun consumePendingTodoStyle(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val style = prefs.getString("pending_todo_style", "Glass") ?: "Glass"
        prefs.edit { remove("pending_todo_style") }
        return if (style == "White") "Glass" else style
    }
}
