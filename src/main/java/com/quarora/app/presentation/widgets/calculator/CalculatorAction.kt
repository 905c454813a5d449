/*
 * Declares the action-parameter key that carries a pressed calculator key label, plus two
 * coroutine mutexes and an atomic counter starting at zero.
 */
package com.quarora.app.presentation.widgets.calculator

import androidx.glance.action.ActionParameters
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.sync.Mutex

internal val CalcKeyParam = ActionParameters.Key<String>("calc_key")

/** Kalkülatör kilitleri ve durum sayacı. */
internal val CalcInputMutex = Mutex()
internal val CalcRenderMutex = Mutex()
internal val CalcStateVersion = AtomicLong(0)
