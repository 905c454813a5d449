/*
 * Music background shapes, each pairing a display label with a stored integer.
 */
package com.quarora.app.presentation.customize

enum class MusicBackgroundStyle(val label: String, val value: Int) {
    SQUARE("Square", 0),
    CAPSULE("Capsule", 1),
    ROUND("Circle", 2);

    companion object {
        /**
         * Any unmatched integer, such as 7, yields SQUARE.
         */
        fun fromValue(value: Int): MusicBackgroundStyle =
            entries.firstOrNull { it.value == value } ?: SQUARE
    }
}
