/*
 * Declares the clock data source as four plain getters, one per snapshot type, which the clock use
 * cases call without suspending.
 */
package com.quarora.app.domain.repository

import com.quarora.app.domain.model.AlarmSnapshot
import com.quarora.app.domain.model.ClockSnapshot
import com.quarora.app.domain.model.CountdownSnapshot
import com.quarora.app.domain.model.WorldClockSnapshot

interface ClockRepository {
    fun getAlarmSnapshot(): AlarmSnapshot
    fun getClockSnapshot(): ClockSnapshot
    fun getCountdownSnapshot(): CountdownSnapshot
    fun getWorldClockSnapshot(): WorldClockSnapshot
}
