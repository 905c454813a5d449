/*
 * Holds one game snapshot; the defaults give a three-segment snake in column 4 heading UP, with
 * the head listed first.
 */
package com.quarora.app.presentation.widgets.game

data class SnakeGameState(
    val snake: List<SnakePoint> = listOf(SnakePoint(4, 4), SnakePoint(4, 5), SnakePoint(4, 6)),
    val direction: String = "UP",
    val appleX: Int = 2,
    val appleY: Int = 2,
    val score: Int = 0,
    val highScore: Int = 0,
    val status: String = "PLAYING", // "PLAYING", "PAUSED", "GAME_OVER"
    val style: String = "Glass"
)
