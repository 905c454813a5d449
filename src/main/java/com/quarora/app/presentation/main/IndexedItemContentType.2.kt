package com.quarora.app.presentation.main

/**
 * Always returns null, so every item shares one content type.
 */
private class IndexedItemContentType(
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    // Items have no content type; the lookup only bounds-checks the index.
    override operator fun invoke(index: Int): Any? = items[index]?.let { null }
}
