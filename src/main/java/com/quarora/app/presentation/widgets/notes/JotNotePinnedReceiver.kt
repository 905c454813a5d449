/*
 * Handles the pinned broadcast for a note widget. On a background coroutine it takes any pending
 * note from NotesPrefs, stores it as that widget's config, and redraws the widget. goAsync keeps
 * the broadcast alive until this work ends.
 */
package com.quarora.app.presentation.widgets.notes

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.glance.appwidget.AppWidgetId

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

const val ACTION_JOT_NOTE_WIDGET_PINNED =
    "com.quarora.app.ACTION_JOT_NOTE_WIDGET_PINNED"

class JotNotePinnedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ACTION_JOT_NOTE_WIDGET_PINNED) return

        val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
        // getIntExtra returns 0 when the extra is missing, so 0 is treated as no id.
        if (appWidgetId == 0) return

        // goAsync lets the coroutine outlive onReceive. finish must run on every path, hence the
        // finally.
        val result = goAsync()
        val appContext = context.applicationContext
        CoroutineScope(Dispatchers.Default).launch {
            try {
                // A null result skips both the save and the redraw.
                val newNote = NotesPrefs.consumePendingJotNote(appContext)
                if (newNote != null) {
                    JotNoteController.set(appContext, appWidgetId, newNote)
                    JotNoteWidget().update(appContext, AppWidgetId(appWidgetId))
                }
            } finally {
                result.finish()
            }
        }
    }
}
