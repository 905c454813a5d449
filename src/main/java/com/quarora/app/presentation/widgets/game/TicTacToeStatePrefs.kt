/*
 * Converts a TicTacToeState to and from a DataStore Preferences map under five keys, one for each
 * field. The board is kept as a single string with cells joined by "|" and empty cells written as
 * "_". read falls back to the state's constructor defaults for missing keys, and to an empty board
 * when the stored board is empty or does not split into nine cells.
 */
package com.quarora.app.presentation.widgets.game

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

object TicTacToeStatePrefs {
    private val BOARD = stringPreferencesKey("tictactoe_board")
    private val CURRENT_PLAYER = stringPreferencesKey("tictactoe_current_player")
    private val STATUS = stringPreferencesKey("tictactoe_status")
    private val GAME_OVER = booleanPreferencesKey("tictactoe_game_over")
    private val HUMAN_SIDE = stringPreferencesKey("tictactoe_human_side")

    /**
     * Splitting "X|_|O" gives ["X", "", "O"]; the nine-cell check is left to read.
     */
    private fun deserializeBoard(raw: String): List<String> {
        return raw.split("|").map { if (it == "_") "" else it }
    }

    /**
     * Reverses deserializeBoard, so ["X", "", "O"] becomes "X|_|O".
     */
    private fun serializeBoard(board: List<String>): String {
        return board.joinToString("|") { if (it.isEmpty()) "_" else it }
    }

    fun read(p: Preferences): TicTacToeState {
        return TicTacToeState(
            board = p[BOARD]?.takeIf { it.isNotEmpty() }?.let(::deserializeBoard)?.takeIf{it.size == 9} ?: List(9){""},
            currentPlayer = p[CURRENT_PLAYER] ?: "X",
            status = p[STATUS] ?: "Choose your side",
            gameOver = p[GAME_OVER] ?: false,
            humanSide = p[HUMAN_SIDE] ?: "",
        )
    }

    /**
     * Overwrites all five keys, so read returns s unchanged as long as no cell holds "|" or "_".
     */
    fun write(p: MutablePreferences, s: TicTacToeState) {
        p[BOARD] = serializeBoard(s.board)
        p[CURRENT_PLAYER] = s.currentPlayer
        p[STATUS] = s.status
        p[GAME_OVER] = s.gameOver
        p[HUMAN_SIDE] = s.humanSide
    }
}
