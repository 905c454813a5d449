/*
 * Holds the Magic 8 Ball widget's display state; its defaults match the fallbacks used by
 * MagicEightBallStatePrefs.read.
 */
package com.quarora.app.presentation.widgets.game

data class MagicEightBallState(
    val answer: String = "Tap to Shake",
    val isShowingAnswer: Boolean = false,
    val style: String = "Glass",
    val angle: Float = 0f,
    val isShaking: Boolean = false
)
