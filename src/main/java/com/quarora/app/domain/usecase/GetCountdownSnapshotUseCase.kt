/*
 * Passes invoke straight to the clock repository's countdown getter and adds no logic of its own.
 */
package com.quarora.app.domain.usecase

import com.quarora.app.domain.model.CountdownSnapshot
import com.quarora.app.domain.repository.ClockRepository

class GetCountdownSnapshotUseCase(
    private val repository: ClockRepository,
) {
    operator fun invoke(): CountdownSnapshot = repository.getCountdownSnapshot()
}
