/*
 * Battery widget background shapes with a label and a stored code; fromValue returns SQUARE for
 * any code other than 0–2.
 */
package com.quarora.app.presentation.customize

internal enum class BatteryBackgroundStyle(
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
