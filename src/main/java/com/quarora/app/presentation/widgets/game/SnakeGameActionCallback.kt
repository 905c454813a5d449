package com.quarora.app.presentation.widgets.game

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.state.updateAppWidgetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SnakeGameActionCallback : ActionCallback {

    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters,
    ) {
        // When the action parameter is missing, the callback behaves as a RESET.
        val action = parameters[SnakeGameActionParam] ?: "RESET"

        if (action == "RESET") {
            updateAppWidgetState(context, glanceId) { prefs ->
                val oldState = SnakeGameStatePrefs.read(prefs)
                // The head comes first in the list. The body runs downward (rising y) from (4,4),
                // so the starting direction UP, which lowers y, moves the head away from its own
                // body.
                val initialSnake = listOf(
                    SnakePoint(x = 4, y = 4),
                    SnakePoint(x = 4, y = 5),
                    SnakePoint(x = 4, y = 6),
                )
                // The apple is placed against the starting snake's cells, which are passed to
                // generateRandomApple.
                val initialApple = generateRandomApple(initialSnake)
                // Score and status restart, but highScore and style are carried over from the
                // stored state, so a reset never loses them.
                val fresh = SnakeGameState(
                    snake = initialSnake,
                    direction = "UP",
                    appleX = initialApple.x,
                    appleY = initialApple.y,
                    score = 0,
                    highScore = oldState.highScore,
                    status = "PLAYING",
                    style = oldState.style,
                )
                SnakeGameStatePrefs.write(prefs, fresh)
            }
            // The widget is redrawn only after the state write finishes, so the new board is what
            // gets drawn.
            SnakeGameWidget().update(context, glanceId)
            // The application context is passed because the loop outlives this callback.
            startGameLoop(context.applicationContext, glanceId)
            return
        }

        if (action == "TOGGLE_PAUSE") {
            // This is a captured var because the state lambda cannot return a value. It is read
            // after updateAppWidgetState returns.
            var shouldStart = false
            updateAppWidgetState(context, glanceId) { prefs ->
                val oldState = SnakeGameStatePrefs.read(prefs)
                // GAME_OVER matches neither branch, so nothing is written and no loop starts. Only
                // RESET leaves that status.
                if (oldState.status == "PLAYING") {
                    SnakeGameStatePrefs.write(prefs, oldState.copy(status = "PAUSED"))
                    shouldStart = false
                } else if (oldState.status == "PAUSED") {
                    SnakeGameStatePrefs.write(prefs, oldState.copy(status = "PLAYING"))
                    shouldStart = true
                }
            }
            SnakeGameWidget().update(context, glanceId)
            // A paused game needs a new loop to resume, because the loop exits as soon as it sees
            // a status other than PLAYING.
            if (shouldStart) {
                startGameLoop(context.applicationContext, glanceId)
            }
            return
        }

        // Any other action string returns here without writing state or redrawing.
        if (action !in listOf("MOVE_UP", "MOVE_DOWN", "MOVE_LEFT", "MOVE_RIGHT")) {
            return
        }

        var isCurrentlyPlaying = false
        updateAppWidgetState(context, glanceId) { prefs ->
            val oldState = SnakeGameStatePrefs.read(prefs)
            // Returning from the lambda skips the write, and isCurrentlyPlaying stays false. The
            // redraw below still runs.
            if (oldState.status == "GAME_OVER") return@updateAppWidgetState

            var nextDirection = when (action) {
                "MOVE_UP" -> "UP"
                "MOVE_DOWN" -> "DOWN"
                "MOVE_LEFT" -> "LEFT"
                "MOVE_RIGHT" -> "RIGHT"
                else -> oldState.direction
            }
            
            // Prevent 180-degree turns
            if (oldState.snake.size > 1) {
                val head = oldState.snake.first()
                val neck = oldState.snake[1]
                // A move is refused when it would step the head onto the neck. For example, with
                // head (4,4), neck (4,5) and DOWN pressed, head.y + 1 equals 5, so the old
                // direction UP is kept.
                if (nextDirection == "RIGHT" && head.x + 1 == neck.x && head.y == neck.y) {
                    nextDirection = oldState.direction
                } else if (nextDirection == "LEFT" && head.x - 1 == neck.x && head.y == neck.y) {
                    nextDirection = oldState.direction
                } else if (nextDirection == "DOWN" && head.x == neck.x && head.y + 1 == neck.y) {
                    nextDirection = oldState.direction
                } else if (nextDirection == "UP" && head.x == neck.x && head.y - 1 == neck.y) {
                    nextDirection = oldState.direction
                }
            }
            
            // Only the direction is stored here. The move itself happens on the next loop tick.
            SnakeGameStatePrefs.write(prefs, oldState.copy(direction = nextDirection))
            // When the game is PAUSED, the new direction is saved but no loop is started.
            isCurrentlyPlaying = (oldState.status == "PLAYING")
        }
        
        SnakeGameWidget().update(context, glanceId)
        // A loop is started only if none is active. This keeps repeated presses from restarting
        // the 850 ms tick timer.
        if (isCurrentlyPlaying && gameLoopJob?.isActive != true) {
            startGameLoop(context.applicationContext, glanceId)
        }
    }

    companion object {

        /**
         * This single job is shared by every widget instance in the process. Starting a loop for
         * any glanceId cancels whichever loop was running.
         */
        private var gameLoopJob: Job? = null

        @Synchronized
        private fun startGameLoop(context: Context, glanceId: GlanceId) {
            // The previous loop is cancelled before the replacement is stored, so at most one loop
            // is tracked at a time.
            gameLoopJob?.cancel()
            gameLoopJob = CoroutineScope(Dispatchers.Default).launch {
                while (true) {
                    // The delay comes first, so the first step happens 850 ms after the start.
                    // Cancelling during the delay ends the loop.
                    delay(850L) // Game tick interval
                    
                    var isPlaying = false
                    updateAppWidgetState(context, glanceId) { prefs ->
                        val state = SnakeGameStatePrefs.read(prefs)
                        // The loop stops on PAUSED or GAME_OVER. Resuming relies on a new
                        // startGameLoop call.
                        if (state.status != "PLAYING") {
                            isPlaying = false
                            return@updateAppWidgetState
                        }
                        isPlaying = true

                        // Calculate next head coordinates
                        val currentHead = state.snake.first()
                        // An unrecognised direction leaves the head in place. That cell is already
                        // in the snake, so hitSelf is true and the game ends.
                        val nextHead = when (state.direction) {
                            "UP" -> SnakePoint(currentHead.x, currentHead.y - 1)
                            "DOWN" -> SnakePoint(currentHead.x, currentHead.y + 1)
                            "LEFT" -> SnakePoint(currentHead.x - 1, currentHead.y)
                            "RIGHT" -> SnakePoint(currentHead.x + 1, currentHead.y)
                            else -> currentHead
                        }

                        // Check border and self collision
                        val hitBorder = nextHead.x < 0 || nextHead.x >= 14 || nextHead.y < 0 || nextHead.y >= 14
                        // Any segment of the current snake counts as a collision. The board is 14
                        // by 14, with valid coordinates 0 to 13.
                        val hitSelf = state.snake.contains(nextHead)

                        if (hitBorder || hitSelf) {
                            SnakeGameStatePrefs.write(prefs, state.copy(status = "GAME_OVER"))
                            isPlaying = false
                        } else {
                            // Standard move
                            val newSnake = mutableListOf(nextHead)
                            // On an apple the whole old snake is kept behind the new head, so the
                            // length grows by one. For example, three cells become four.
                            if (nextHead.x == state.appleX && nextHead.y == state.appleY) {
                                // Eat apple, don't remove tail
                                newSnake.addAll(state.snake)
                                // The next apple is generated against the grown snake, including
                                // the new head.
                                val nextApple = generateRandomApple(newSnake)
                                val updatedScore = state.score + 1
                                SnakeGameStatePrefs.write(
                                    prefs,
                                    state.copy(
                                        snake = newSnake,
                                        appleX = nextApple.x,
                                        appleY = nextApple.y,
                                        score = updatedScore,
                                        highScore = maxOf(updatedScore, state.highScore)
                                    )
                                )
                            } else {
                                // Normal crawl move
                                newSnake.addAll(state.snake.subList(0, state.snake.size - 1))
                                // Crawling drops the last segment. For example,
                                // [(4,4),(4,5),(4,6)] moving UP becomes [(4,3),(4,4),(4,5)].
                                SnakeGameStatePrefs.write(
                                    prefs,
                                    state.copy(snake = newSnake)
                                )
                            }
                        }
                    }
                    
                    // Live update to redraw the grid on home screen
                    try {
                        SnakeGameWidget().update(context, glanceId)
                    } catch (_: Exception) {
                        // If a redraw fails, the loop stops, but the state written in this tick
                        // stays stored.
                        isPlaying = false
                    }

                    // The loop breaks only after the redraw, so the final GAME_OVER or paused
                    // board is still shown.
                    if (!isPlaying) {
                        break
                    }
                }
            }
        }
    }
}
