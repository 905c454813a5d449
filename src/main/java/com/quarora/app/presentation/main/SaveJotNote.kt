/*
 * Saves a jot note from its editor. With a widget id the note is stored for that widget, the
 * widget is redrawn, RESULT_OK with the id is set and the activity finishes. Without one the note
 * is kept as pending and, unless the launcher started the placement, a pin request is sent.
 */
package com.quarora.app.presentation.main

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import androidx.glance.appwidget.AppWidgetId
import com.quarora.app.presentation.widgets.notes.JotNoteConfig
import com.quarora.app.presentation.widgets.notes.JotNoteController
import com.quarora.app.presentation.widgets.notes.JotNoteWidget
import com.quarora.app.presentation.widgets.notes.NotesPrefs

internal suspend fun MainActivity.saveJotNote(
    currentWidgetId: Int,
    text: String,
    style: String,
    title: String,
    wasOsPlacement: Boolean,
    jotNoteWidgetInfo: WidgetInfo
) {
    if (currentWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
        // No widget yet: keep the note until one is placed
        NotesPrefs.savePendingJotNote(this, text, style, title)
    } else {
        JotNoteController.set(this, currentWidgetId, JotNoteConfig(text, style, title))
        // A failed redraw is swallowed, so the result is still reported.
        runCatching {
            JotNoteWidget().update(this, AppWidgetId(currentWidgetId))
        }
    }
    if (currentWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
        setResult(Activity.RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, currentWidgetId))
        finish()
    } else if (!wasOsPlacement) {
        addWidgetToHomeScreen(jotNoteWidgetInfo.receiverClass, jotNoteWidgetInfo.displaySize)
    }
}
