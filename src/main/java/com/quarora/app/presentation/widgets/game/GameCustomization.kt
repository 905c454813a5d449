package com.quarora.app.presentation.widgets.game

import androidx.glance.appwidget.GlanceAppWidget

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

/** Maps each game widget to its DESIGN number ([GameCustomizationPrefs] namespace). */
fun getGameDesignNumber(receiverClass: Class<*>): Int = when (receiverClass) {
    // These numbers select the "game_<design>_last_*" keys. Changing one orphans that widget's
    // saved last value.
    TruthAndDareWidgetReceiver::class.java -> 1
    TicTacToeWidgetReceiver::class.java -> 2
    MagicEightBallWidgetReceiver::class.java -> 3
    SnakeGameWidgetReceiver::class.java -> 4
    else -> 1
}

/**
 * Unknown receivers fall back to MagicEightBallWidget here, but to design 1 (Truth & Dare) in
 * getGameDesignNumber.
 */
fun getGameWidgetInstance(receiverClass: Class<*>): androidx.glance.appwidget.GlanceAppWidget =
    when (receiverClass) {
        TruthAndDareWidgetReceiver::class.java -> TruthAndDareWidget()
        TicTacToeWidgetReceiver::class.java -> TicTacToeWidget()
        MagicEightBallWidgetReceiver::class.java -> MagicEightBallWidget()
        SnakeGameWidgetReceiver::class.java -> SnakeGameWidget()
        else -> MagicEightBallWidget()
    }
