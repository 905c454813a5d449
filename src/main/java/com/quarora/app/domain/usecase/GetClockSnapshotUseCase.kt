/*
 * Passes invoke straight to the clock repository's clock getter and adds no logic of its own.
 */
package com.quarora.app.domain.usecase

import com.quarora.app.domain.model.ClockSnapshot
import com.quarora.app.domain.repository.ClockRepository

class GetClockSnapshotUseCase(
    private val repository: ClockRepository,
) {
    operator fun invoke(): ClockSnapshot = repository.getClockSnapshot()
}
