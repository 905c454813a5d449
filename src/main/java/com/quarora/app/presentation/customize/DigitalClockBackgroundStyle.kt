/*
 * Digital clock background shapes with a label and a stored code; fromValue maps codes outside 0–2
 * to SQUARE.
 */
package com.quarora.app.presentation.customize

internal enum class DigitalClockBackgroundStyle(
    val label: String,
    val value: Int
) {
    SQUARE("Square", 0),
    CAPSULE("Capsule", 1),
    ROUND("Circle", 2);

    companion object {
        fun fromValue(value: Int) =
            entries.firstOrNull { it.value == value } ?: SQUARE
    }
}
