/*
 * Gives a lazy list slot its key from its index and item.
 */
package com.quarora.app.presentation.main

class IndexedItemKey(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
