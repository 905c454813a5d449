package com.quarora.app.presentation.widgets.game

/**
 * Per-widget customization for the game widgets (Tic-Tac-Toe, Snake, Magic 8 Ball,
 * Truth & Dare). Only the widget size (%) is adjustable.
 */
data class GameCustomization(
    val sizePercent: Int = 100
) {
    /**
     * DEFAULT has sizePercent 100, the same value the prefs use when a key is missing.
     */
    companion object {
        val DEFAULT = GameCustomization()
    }
}
