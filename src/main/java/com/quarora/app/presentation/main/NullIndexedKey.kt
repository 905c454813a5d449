package com.quarora.app.presentation.main

// Default content type: the item is read but no type is given
private class NullIndexedKey<T>(
    val items: List<T>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // Reads the item only to keep the bounds check; the content type is always null.
        items[index]
        return null
    }
}
