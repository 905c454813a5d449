/*
 * Maps a TruthAndDareState to and from four DataStore preference keys, one per field.
 */
package com.quarora.app.presentation.widgets.game

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

object TruthAndDareStatePrefs {
    val MODE = stringPreferencesKey("game_mode")
    val PROMPT = stringPreferencesKey("game_prompt")
    val ANGLE = floatPreferencesKey("game_angle")
    val SPINNING = booleanPreferencesKey("game_spinning")

    /**
     * Any key that has not been stored yet falls back to the same default the data class uses, so
     * an empty Preferences reads as the idle state.
     */
    fun read(p: Preferences): TruthAndDareState {
        return TruthAndDareState(
            mode = p[MODE] ?: "IDLE",
            prompt = p[PROMPT] ?: "Tap to play!",
            angle = p[ANGLE] ?: 0f,
            isSpinning = p[SPINNING] ?: false
        )
    }

    /**
     * All four keys are set on every call, so no field from an earlier state is left behind.
     */
    fun write(p: MutablePreferences, s: TruthAndDareState) {
        p[MODE] = s.mode
        p[PROMPT] = s.prompt
        p[ANGLE] = s.angle
        p[SPINNING] = s.isSpinning
    }
}
