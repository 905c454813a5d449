package com.quarora.app.presentation.main

/**
 * Always returns null, so every item shares one content type.
 */
class IndexedItemContentType(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Items have no content type; the lookup only bounds-checks the index.
        return items[index]?.let { null }
    }
}
