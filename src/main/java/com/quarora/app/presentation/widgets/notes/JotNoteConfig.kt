package com.quarora.app.presentation.widgets.notes

/**
 * The title is not persisted by the controller's save, so after a reload it falls back to this
 * default.
 */
data class JotNoteConfig(
    val text: String,
    val style: String,
    val title: String = "Sticky Note"
)
