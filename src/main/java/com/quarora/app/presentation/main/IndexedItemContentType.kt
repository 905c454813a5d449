package com.quarora.app.presentation.main

class IndexedItemContentType(
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Always null for any item, so every row shares one content type.
        return items[index]?.let { null }
    }
}
