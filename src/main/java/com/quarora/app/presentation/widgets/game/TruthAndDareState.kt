package com.quarora.app.presentation.widgets.game

/**
 * Defaults match the fallbacks in TruthAndDareStatePrefs.read.
 */
data class TruthAndDareState(
    val mode: String = "IDLE",
    val prompt: String = "Tap to play!",
    val angle: Float = 0f,
    val isSpinning: Boolean = false
)
