/*
 * Passes invoke straight to the clock repository's alarm getter and adds no logic of its own.
 */
package com.quarora.app.domain.usecase

import com.quarora.app.domain.model.AlarmSnapshot
import com.quarora.app.domain.repository.ClockRepository

class GetAlarmSnapshotUseCase(
    private val repository: ClockRepository,
) {
    operator fun invoke(): AlarmSnapshot = repository.getAlarmSnapshot()
}
