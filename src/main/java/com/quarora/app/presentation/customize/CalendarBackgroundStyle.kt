/*
 * Calendar background shapes with a label and a stored code; fromValue maps unmatched codes, such
 * as -1, to SQUARE.
 */
package com.quarora.app.presentation.customize

enum class CalendarBackgroundStyle(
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
