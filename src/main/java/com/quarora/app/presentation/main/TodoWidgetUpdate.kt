package com.quarora.app.presentation.main

import android.annotation.SuppressLint
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent

import androidx.glance.appwidget.AppWidgetId

import com.quarora.app.presentation.widgets.notes.NotesPrefs
import com.quarora.app.presentation.widgets.notes.TodoConfig
import com.quarora.app.presentation.widgets.notes.TodoController
import com.quarora.app.presentation.widgets.notes.TodoItem
import com.quarora.app.presentation.widgets.notes.TodoWidget

/** Persists the todo list and then closes configuration. */
internal class TodoWidgetUpdate(
    private val currentWidgetId: Int,
    private val activity: MainActivity,
    private val items: List<TodoItem>,
    private val style: String,
    private val wasOsPlacement: Boolean,
    private val todoWidgetInfo: WidgetInfo,
) {
    @SuppressLint("RestrictedApi")
    suspend fun execute() {
        if (currentWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            NotesPrefs.savePendingTodo(activity, items)
            NotesPrefs.savePendingTodoStyle(activity, style)
        } else {
            TodoController.set(activity, currentWidgetId, TodoConfig(items, style))
            // The config is stored before the redraw, and a failed redraw is ignored so the
            // activity still returns its result.
            runCatching { TodoWidget().update(activity, AppWidgetId(currentWidgetId)) }
        }
        if (currentWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            activity.setResult(Activity.RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, currentWidgetId))
            activity.finish()
        } else if (!wasOsPlacement) {
            activity.addWidgetToHomeScreen(todoWidgetInfo.receiverClass, todoWidgetInfo.displaySize)
        }
    }
}
