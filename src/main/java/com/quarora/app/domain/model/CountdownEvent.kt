/*
 * Describes one named countdown by its remaining days, hours and minutes, plus a progress
 * fraction.
 */
package com.quarora.app.domain.model

data class CountdownEvent(
    val name: String,
    val daysLeft: Long,
    val hoursLeft: Long,
    val minutesLeft: Long,
    val progressFraction: Float
)
