package com.quarora.app.presentation.widgets.notes

/**
 * A blank title is saved and read back as this default.
 */
data class JotNoteConfig(
    val text: String,
    val style: String,
    val title: String = "Sticky Note"
)
