/*
 * Provides the click-action key for the snake game and picks a random free cell on a 14×14 grid
 * for the apple.
 */
package com.quarora.app.presentation.widgets.game

import androidx.glance.action.ActionParameters

import java.util.Random

val SnakeGameActionParam = ActionParameters.Key<String>("snake_game_action_param")

fun generateRandomApple(snake: List<SnakePoint>): SnakePoint {
    val random = Random()
    val allPoints = mutableListOf<SnakePoint>()
    // 14 x 14 grid
    for (x in 0 until 14) {
        for (y in 0 until 14) {
            val point = SnakePoint(x, y)
            // Every cell the snake occupies is excluded, so any free cell is equally likely to be
            // picked.
            if (point !in snake) {
                allPoints.add(point)
            }
        }
    }
    return if (allPoints.isNotEmpty()) {
        allPoints[random.nextInt(allPoints.size)]
    } else {
        // When the grid is full, the fallback is (0,0), which the snake may cover.
        SnakePoint(0, 0)
    }
}
