package com.quarora.app.presentation.main

/**
 * Standaard contentType-provider voor LazyListScope.itemsIndexed:
 * leest het element uit [items] en levert altijd null.
 */
internal class ItemsIndexedContentType(
    private val items: List<InstalledRow>,
) : (Int) -> Any? {
    /**
     * The lookup throws for an index outside items; every row shares the null content type.
     */
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
