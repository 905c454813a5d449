/*
 * Keeps each note widget's config in an in-memory map. The first read for an id loads it from
 * NotesPrefs, and every set writes through to NotesPrefs.
 */
package com.quarora.app.presentation.widgets.notes

import android.content.Context

import androidx.compose.runtime.mutableStateMapOf

object JotNoteController {
    /**
     * A Compose state map, so compositions that read a config are recomposed when set replaces it.
     */
    private val configs = mutableStateMapOf<Int, JotNoteConfig>()

    fun get(context: Context, appWidgetId: Int): JotNoteConfig {
        if (!configs.containsKey(appWidgetId)) {
            configs[appWidgetId] = NotesPrefs.getJotNote(context, appWidgetId)
        }
        // If no entry is found, the fallback is empty text with the Glass style.
        return configs[appWidgetId] ?: JotNoteConfig("", "Glass")
    }

    /**
     * Writes preferences before the cache: text, style and title.
     */
    fun set(context: Context, appWidgetId: Int, config: JotNoteConfig) {
        NotesPrefs.saveJotNote(context, appWidgetId, config.text, config.style, config.title)
        configs[appWidgetId] = config
    }
}
