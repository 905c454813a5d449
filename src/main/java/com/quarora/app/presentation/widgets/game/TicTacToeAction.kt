package com.quarora.app.presentation.widgets.game

import androidx.glance.action.ActionParameters
import kotlin.random.Random

/**
 * Keys carried on the Glance action parameters. cellIndex is the flat
 * board index the user tapped; actionType selects Reset or a side choice.
 */
val TicTacToeCellIndexParam = ActionParameters.Key<Int>("tictactoe_cell_index")
val TicTacToeActionParam = ActionParameters.Key<String>("tictactoe_action_type")

/**
 * Places [mark] at [index] and returns the new immutable state, ending the
 * game on a win or a full board, otherwise passing the turn to the other side.
 */
internal fun applyMove(current: TicTacToeState, index: Int, mark: String): TicTacToeState {
    val board = current.board.toMutableList()
    // The caller must pass an in-range, empty index; nothing here checks it.
    board[index] = mark

    val winner = winnerOf(board)
    if (winner != null) {
        return current.copy(
            board = board,
            gameOver = true,
            status = if (winner == current.humanSide) "You won!" else "Opponent won!",
        )
    }
    // A win is checked first, so a move that fills the last cell and completes a line counts as a
    // win, not a draw.
    if (board.all { it.isNotEmpty() }) {
        return current.copy(board = board, gameOver = true, status = "Draw!")
    }
    return current.copy(
        board = board,
        currentPlayer = otherSide(mark),
        status = "Your turn",
    )
}

/**
 * Picks a move for [mark]: win if possible, otherwise block the other side,
 * then prefer the center, then a random free corner, then any free cell.
 */
internal fun bestMoveFor(board: List<String>, mark: String): Int {
    val empty = board.indices.filter { board[it].isEmpty() }

    // Each trial uses a fresh copy, so the real board is never changed while searching.
    empty.firstOrNull { cell ->
        val trial = board.toMutableList()
        trial[cell] = mark
        winnerOf(trial) == mark
    }?.let { return it }

    val opponent = otherSide(mark)
    empty.firstOrNull { cell ->
        val trial = board.toMutableList()
        trial[cell] = opponent
        winnerOf(trial) == opponent
    }?.let { return it }

    if (empty.contains(4)) return 4

    // Corners are picked at random, so replies to the same board can differ.
    listOf(0, 2, 6, 8).filter { empty.contains(it) }.randomOrNull(Random)?.let { return it }

    // Fails if the board has no empty cell; callers only ask while the game is running.
    return randomEmptyCell(board)
}

private fun otherSide(side: String): String = if (side == "X") "O" else "X"

private fun randomEmptyCell(board: List<String>): Int =
    board.indices.filter { board[it].isEmpty() }.random(Random)

private val WIN_LINES = listOf(
    listOf(0, 1, 2), listOf(3, 4, 5), listOf(6, 7, 8),
    listOf(0, 3, 6), listOf(1, 4, 7), listOf(2, 5, 8),
    listOf(0, 4, 8), listOf(2, 4, 6),
)

private fun winnerOf(board: List<String>): String? {
    for (line in WIN_LINES) {
        val (a, b, c) = Triple(line[0], line[1], line[2])
        // The non-empty check stops three blank cells from counting as a line.
        if (board[a].isNotEmpty() && board[a] == board[b] && board[b] == board[c]) {
            return board[a]
        }
    }
    return null
}
