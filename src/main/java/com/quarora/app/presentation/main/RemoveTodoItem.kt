package com.quarora.app.presentation.main

import androidx.compose.runtime.MutableState
import com.quarora.app.presentation.widgets.notes.TodoItem

internal class RemoveTodoItem(
    private val itemsList: MutableState<List<TodoItem>>,
    private val item: TodoItem,
) : () -> Unit {
    override fun invoke() {
        val newList = mutableListOf<TodoItem>()
        for (listItem in itemsList.value) {
            if (listItem.id != item.id) {
                newList.add(listItem)
            }
        }
        // Assigning a fresh list is what notifies readers of the state.
        itemsList.value = newList
    }
}
