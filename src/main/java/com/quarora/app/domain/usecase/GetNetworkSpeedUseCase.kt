/*
 * Suspends while the system repository measures network speed, then returns that snapshot
 * unchanged.
 */
package com.quarora.app.domain.usecase

import com.quarora.app.domain.model.NetworkSpeedSnapshot
import com.quarora.app.domain.repository.SystemRepository

class GetNetworkSpeedUseCase(
    private val repo: SystemRepository,
) {
    suspend operator fun invoke(): NetworkSpeedSnapshot = repo.getNetworkSpeed()
}
