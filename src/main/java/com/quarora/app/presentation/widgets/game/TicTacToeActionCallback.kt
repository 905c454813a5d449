/*
 * Handles taps on the tic-tac-toe widget. A reset or side-choice action replaces the stored state.
 * Otherwise a cell index drives one human move and, unless that move ends the game, one opponent
 * reply. Each path changes state inside updateAppWidgetState and only then repaints with
 * TicTacToeWidget().update. The action type is checked before the cell index.
 */
package com.quarora.app.presentation.widgets.game

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.state.updateAppWidgetState

/**
 * Receives the current widget id and the parameters attached to the tapped
 * clickable, then advances the game state by one move (plus the opponent's
 * reply) and asks the widget to repaint.
 */
class TicTacToeActionCallback : ActionCallback {
    /**
     * Returns early after a reset or side choice, so those paths never reach the move path.
     */
    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters,
    ) {
        // --- New game / side selection paths ---------------------------------
        when (val actionType = parameters[TicTacToeActionParam]) {
            "RESET" -> {
                // Writing a default-constructed state discards the previous board, side and
                // result.
                updateAppWidgetState(context, glanceId) { prefs ->
                    TicTacToeStatePrefs.write(prefs, TicTacToeState())
                }
                TicTacToeWidget().update(context, glanceId)
                return
            }
            "CHOOSE_X", "CHOOSE_O" -> {
                updateAppWidgetState(context, glanceId) { prefs ->
                    val chosen = if (actionType == "CHOOSE_X") "X" else "O"
                    var next = TicTacToeState(humanSide = chosen, status = "Your turn")
                    // If the opponent is the starting player, it moves first immediately
                    if (next.currentPlayer != chosen) {
                        // The opponent's opening move is made in the same edit, so the stored
                        // state already has the human to move.
                        val aiMove = bestMoveFor(next.board, next.currentPlayer)
                        next = applyMove(next, aiMove, next.currentPlayer)
                    }
                    TicTacToeStatePrefs.write(prefs, next)
                }
                TicTacToeWidget().update(context, glanceId)
                return
            }
        }

        // --- Normal move path ------------------------------------------------
        val index = parameters[TicTacToeCellIndexParam] ?: return

        updateAppWidgetState(context, glanceId) { prefs ->
            val current = TicTacToeStatePrefs.read(prefs)
            // Ignores taps made before a side is chosen, after the game ends or out of turn.
            // Leaving the lambda keeps prefs unchanged, but the widget still repaints below.
            if (current.humanSide.isEmpty() || current.gameOver || current.currentPlayer != current.humanSide) return@updateAppWidgetState
            // Rejects out-of-range or occupied cells, for example index 9.
            if (index !in current.board.indices || current.board[index].isNotEmpty()) return@updateAppWidgetState

            val afterHuman = applyMove(current, index, current.humanSide)
            // The opponent replies only when the game is not over, so at least one empty cell
            // remains for bestMoveFor.
            val finalState = if (!afterHuman.gameOver) {
                val aiMove = bestMoveFor(afterHuman.board, afterHuman.currentPlayer)
                applyMove(afterHuman, aiMove, afterHuman.currentPlayer)
            } else afterHuman

            TicTacToeStatePrefs.write(prefs, finalState)
        }

        TicTacToeWidget().update(context, glanceId)
    }
}
