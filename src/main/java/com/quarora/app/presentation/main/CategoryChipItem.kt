/*
 * Renders the category chip at a given lazy-list index: the name comes from items, and the chip is
 * marked selected when it equals selectedCategory's value. Tapping the chip writes that name back
 * into selectedCategory. Until hasInitialEntranceAnimated becomes true, each chip gets a staggered
 * entrance.
 */
package com.quarora.app.presentation.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.quarora.app.core.ui.staggeredEntrance

internal class CategoryChipItem(
    private val items: List<String>,
    private val hasInitialEntranceAnimated: MutableState<Boolean>,
    private val selectedCategory: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val categoryName = items[index]
        val chipModifier = if (!hasInitialEntranceAnimated.value) {
            // Offsets by one, so the chip at index 0 passes 1 and index 4 passes 5.
            Modifier.staggeredEntrance(index + 1)
        } else {
            Modifier
        }
        CategoryChip(
            categoryName = categoryName,
            isSelected = selectedCategory.value == categoryName,
            modifier = chipModifier,
            onSelect = remember(categoryName) {
                { selectedCategory.value = categoryName }
            },
        )
    }
}
