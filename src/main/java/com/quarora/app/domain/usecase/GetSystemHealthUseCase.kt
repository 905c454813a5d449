/*
 * Suspends while the system repository builds its system health snapshot, then returns it
 * unchanged.
 */
package com.quarora.app.domain.usecase

import com.quarora.app.domain.model.SystemHealthSnapshot
import com.quarora.app.domain.repository.SystemRepository

class GetSystemHealthUseCase(
    private val repo: SystemRepository,
) {
    suspend operator fun invoke(): SystemHealthSnapshot = repo.getSystemHealth()
}
