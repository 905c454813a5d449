package com.quarora.app.presentation.widgets.game

/**
 * Board holds nine cells in row-major order; an empty string marks a free cell.
 */
data class TicTacToeState(
    val board: List<String> = List(9) { "" },
    val currentPlayer: String = "X",
    val status: String = "Choose your side",
    val gameOver: Boolean = false,
    /** Side the human plays; "" while still choosing a side */
    val humanSide: String = "",
)
