package com.quarora.app.presentation.main

/**
 * Adapts a key function that takes (index, item) to the index-only form.
 */
private class IndexedItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override operator fun invoke(index: Int): Any = key(index, items[index])
}
