/*
 * Supplies the Calendar from which literary time reads hour and minute.
 */
package com.quarora.app.domain.repository

import java.util.Calendar

interface TimeRepository {
    fun getCurrentCalendar(): Calendar
}
