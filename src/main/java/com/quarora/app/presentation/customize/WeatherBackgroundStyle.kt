/*
 * Weather background shapes, each pairing a display label with a stored integer.
 */
package com.quarora.app.presentation.customize

enum class WeatherBackgroundStyle(val label: String, val value: Int) {
    SQUARE("Square", 0),
    CAPSULE("Capsule", 1),
    ROUND("Circle", 2);

    companion object {
        /**
         * Any unmatched integer, such as 3, yields SQUARE.
         */
        fun fromValue(value: Int): WeatherBackgroundStyle =
            entries.firstOrNull { it.value == value } ?: SQUARE
    }
}
