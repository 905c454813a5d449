package com.quarora.app.presentation.main

import androidx.compose.runtime.MutableState
import com.quarora.app.presentation.widgets.notes.TodoItem

internal class ToggleTodoCompletion(
    private val itemsList: MutableState<List<TodoItem>>,
    private val item: TodoItem,
) : () -> Unit {
    override fun invoke() {
        itemsList.value = itemsList.value.map { listItem ->
            if (listItem.id != item.id) {
                listItem
            } else {
                // Uses the stored entry's flag, not the captured item's, so repeated calls
                // alternate.
                listItem.copy(isCompleted = !listItem.isCompleted)
            }
        }
    }
}
