/*
 * Turns a per-item key function into one taking a list index, reading items[index].
 */
package com.quarora.app.presentation.customize

import com.quarora.app.presentation.main.AppSelectorItem

private class ItemKeyFunction(
    private val key: (AppSelectorItem) -> Any,
    private val items: List<AppSelectorItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
