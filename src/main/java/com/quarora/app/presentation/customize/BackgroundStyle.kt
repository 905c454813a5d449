/*
 * Background shapes with a label and a stored integer code; fromValue maps any unmatched code,
 * such as 7, to SQUARE.
 */
package com.quarora.app.presentation.customize

internal enum class BackgroundStyle(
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
