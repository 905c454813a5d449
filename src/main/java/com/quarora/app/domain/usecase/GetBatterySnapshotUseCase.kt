/*
 * Invoking this returns the repository's battery snapshot unchanged, with no suspension or extra
 * work.
 */
package com.quarora.app.domain.usecase

import com.quarora.app.domain.model.BatterySnapshot
import com.quarora.app.domain.repository.SystemRepository

class GetBatterySnapshotUseCase(
    private val repo: SystemRepository,
) {
    operator fun invoke(): BatterySnapshot = repo.getBattery()
}
