/*
 * Alarm background shapes keyed by a stored integer code, which here comes before the label;
 * unknown codes fall back to SQUARE.
 */
package com.quarora.app.presentation.customize

enum class AlarmBackgroundStyle(
    val value: Int,
    val label: String
) {
    SQUARE(0, "Square"),
    CAPSULE(1, "Capsule"),
    ROUND(2, "Circle");

    companion object {
        fun fromValue(value: Int) =
            entries.firstOrNull { it.value == value } ?: SQUARE
    }
}
