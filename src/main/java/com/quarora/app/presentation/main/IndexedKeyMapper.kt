/*
 * Maps a position to a key computed from the index and its item.
 */
package com.quarora.app.presentation.main

private class IndexedKeyMapper<T>(
    val key: (Int, T) -> Any,
    val items: List<T>,
) : (Int) -> Any {

    override fun invoke(position: Int): Any {
        return key(position, items[position])
    }
}
