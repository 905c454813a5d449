package com.quarora.app.data.time

import com.quarora.app.domain.repository.TimeRepository
import java.util.Calendar

/** The device's current local time. */
class TimeRepositoryImpl : TimeRepository {
    /**
     * Each call returns a new Calendar, so a caller can change it without affecting other callers.
     */
    override fun getCurrentCalendar(): Calendar = Calendar.getInstance()
}
