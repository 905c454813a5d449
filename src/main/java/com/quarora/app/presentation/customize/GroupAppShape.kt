/*
 * Maps stored integer codes to shape options with display labels. Unknown codes fall back to
 * SQUARE; for example, fromValue(7) returns SQUARE.
 */
package com.quarora.app.presentation.customize

enum class GroupAppShape(val label: String, val value: Int) {
    SQUARE("Square", 0),
    CAPSULE("Capsule", 1),
    ROUND("Circle", 2);

    companion object {
        fun fromValue(value: Int): GroupAppShape {
            return entries.firstOrNull { it.value == value } ?: SQUARE
        }
    }
}
