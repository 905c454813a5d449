package com.quarora.app.presentation.widgets.notes

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.AppWidgetId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

const val ACTION_TODO_WIDGET_PINNED = "com.quarora.app.ACTION_TODO_WIDGET_PINNED"

class TodoPinnedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ACTION_TODO_WIDGET_PINNED) return
        val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        // Without a real widget id there is nothing to bind the pending to-do to, so the broadcast
        // is ignored.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return

        val pending = goAsync()
        val appContext = context.applicationContext
        CoroutineScope(Dispatchers.Default).launch {
            try {
                val pendingTodo = NotesPrefs.consumePendingTodo(appContext)
                // With nothing pending, no config is written and no redraw happens.
                if (pendingTodo != null) {
                    val pendingStyle = NotesPrefs.consumePendingTodoStyle(appContext)
                    TodoController.set(appContext, appWidgetId, TodoConfig(pendingTodo, pendingStyle))
                    TodoWidget().update(appContext, AppWidgetId(appWidgetId))
                }
            } finally {
                // Runs even if saving or updating throws, so the broadcast held by goAsync is
                // always released.
                pending.finish()
            }
        }
    }
}
