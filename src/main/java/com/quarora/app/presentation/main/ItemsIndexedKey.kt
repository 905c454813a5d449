package com.quarora.app.presentation.main

/**
 * Key-provider voor LazyListScope.itemsIndexed: roept [key] aan met de index
 * en het bijbehorende element uit [items].
 */
internal class ItemsIndexedKey(
    private val items: List<InstalledRow>,
    private val key: (Int, InstalledRow) -> String,
) : (Int) -> String {
    /**
     * An index outside items throws IndexOutOfBoundsException; the key function should return a
     * unique string per row.
     */
    override fun invoke(index: Int) = key(index, items[index])
}
