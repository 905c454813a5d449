/*
 * Converts between SnakeGameState and a flat Preferences map that has one key per field. read
 * replaces each missing key with the same default the state constructor uses, and write stores
 * every field.
 */
package com.quarora.app.presentation.widgets.game

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

/**
 * Reads and writes the game state in preferences; snake points are stored
 * as "x,y" pairs joined by ";".
 */
object SnakeGameStatePrefs {
    private val SNAKE = stringPreferencesKey("snake_segments")
    private val DIRECTION = stringPreferencesKey("snake_direction")
    private val APPLE_X = intPreferencesKey("snake_apple_x")
    private val APPLE_Y = intPreferencesKey("snake_apple_y")
    private val SCORE = intPreferencesKey("snake_score")
    private val HIGH_SCORE = intPreferencesKey("snake_high_score")
    private val STATUS = stringPreferencesKey("snake_status")
    private val STYLE = stringPreferencesKey("snake_style")

    /**
     * Both empty text and any malformed piece return the default snake, and one bad piece discards
     * the whole list. For example, "4,4;4,5" gives two points, but a trailing ";" yields an empty
     * piece whose toInt throws.
     */
    private fun deserializeSnake(raw: String): List<SnakePoint> {
        if (raw.isEmpty()) return listOf(SnakePoint(4, 4), SnakePoint(4, 5), SnakePoint(4, 6))
        return try {
            raw.split(";").map { s ->
                val parts = s.split(",")
                // Only the first two comma parts are read, so "1,2,9" becomes (1,2); a piece with
                // no comma throws on parts[1] and is caught below.
                SnakePoint(parts[0].toInt(), parts[1].toInt())
            }
        } catch (e: Exception) {
            listOf(SnakePoint(4, 4), SnakePoint(4, 5), SnakePoint(4, 6))
        }
    }

    private fun serializeSnake(snake: List<SnakePoint>): String {
        return snake.joinToString(";") { "${it.x},${it.y}" }
    }

    fun read(p: Preferences): SnakeGameState {
        return SnakeGameState(
            snake = deserializeSnake(p[SNAKE] ?: ""),
            direction = p[DIRECTION] ?: "UP",
            appleX = p[APPLE_X] ?: 2,
            appleY = p[APPLE_Y] ?: 2,
            score = p[SCORE] ?: 0,
            highScore = p[HIGH_SCORE] ?: 0,
            status = p[STATUS] ?: "PLAYING",
            style = p[STYLE] ?: "Glass"
        )
    }

    /**
     * Needs a MutablePreferences, so it runs inside the caller's DataStore edit; all eight keys
     * are overwritten each time.
     */
    fun write(p: MutablePreferences, s: SnakeGameState) {
        p[SNAKE] = serializeSnake(s.snake)
        p[DIRECTION] = s.direction
        p[APPLE_X] = s.appleX
        p[APPLE_Y] = s.appleY
        p[SCORE] = s.score
        p[HIGH_SCORE] = s.highScore
        p[STATUS] = s.status
        p[STYLE] = s.style
    }
}
