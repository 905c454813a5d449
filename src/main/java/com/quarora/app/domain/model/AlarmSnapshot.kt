/*
 * Holds the next alarm's label and epoch time, both nullable, plus whether an alarm is set.
 */
package com.quarora.app.domain.model

data class AlarmSnapshot(
    val nextAlarmLabel: String?,
    val nextAlarmEpoch: Long?,
    val isAlarmSet: Boolean
)
