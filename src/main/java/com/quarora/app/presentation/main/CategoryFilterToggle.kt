/*
 * Toggles the category filter on and off for one category.
 */
package com.quarora.app.presentation.main

import androidx.compose.runtime.MutableState

internal class CategoryFilterToggle(
    private val cat: String,
    private val selectedCategory: MutableState<String?>,
) : () -> Unit {
    override fun invoke() = toggle()

    fun toggle() {
        // Selecting cat again clears the filter to null.
        selectedCategory.value = if (selectedCategory.value == cat) null else cat
    }
}
