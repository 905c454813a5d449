/*
 * Holds the same three codes and labels as GroupAppShape, visible only within the module. Unknown
 * codes map to SQUARE.
 */
package com.quarora.app.presentation.customize

internal enum class LiteraryBackgroundStyle(val label: String, val value: Int) {
    SQUARE("Square", 0),
    CAPSULE("Capsule", 1),
    ROUND("Circle", 2);

    companion object {
        fun fromValue(value: Int): LiteraryBackgroundStyle {
            return entries.firstOrNull { it.value == value } ?: SQUARE
        }
    }
}
