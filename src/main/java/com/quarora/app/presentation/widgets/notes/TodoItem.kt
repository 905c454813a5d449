/*
 * One to-do entry, stored by NotesPrefs as JSON under these field names.
 */
package com.quarora.app.presentation.widgets.notes

data class TodoItem(
    val id: String,
    val text: String,
    val isCompleted: Boolean
)
