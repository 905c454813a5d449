/*
 * Pairs a to-do widget's item list with its style name.
 */
package com.quarora.app.presentation.widgets.notes

data class TodoConfig(
    val items: List<TodoItem>,
    val style: String
)
