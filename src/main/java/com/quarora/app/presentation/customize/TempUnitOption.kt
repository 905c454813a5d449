/*
 * Temperature unit choices, each pairing a display symbol with a stored integer.
 */
package com.quarora.app.presentation.customize

enum class TempUnitOption(val label: String, val value: Int) {
    CELSIUS("°C", 0),
    FAHRENHEIT("°F", 1);

    companion object {
        /**
         * Any unmatched integer, such as 2, yields CELSIUS.
         */
        fun fromValue(value: Int): TempUnitOption =
            entries.firstOrNull { it.value == value } ?: CELSIUS
    }
}
