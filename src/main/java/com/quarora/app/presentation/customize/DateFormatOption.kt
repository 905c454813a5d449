/*
 * Date display choices stored as integer codes 0 to 2; fromValue returns DAY_DATE for any other
 * code, such as -1.
 */
package com.quarora.app.presentation.customize

internal enum class DateFormatOption(
    val label: String,
    val value: Int
) {
    DAY_DATE("Day + Date", 0),
    DATE_ONLY("Date", 1),
    DAY_ONLY("Day", 2);

    companion object {
        fun fromValue(value: Int) =
            entries.firstOrNull { it.value == value } ?: DAY_DATE
    }
}
