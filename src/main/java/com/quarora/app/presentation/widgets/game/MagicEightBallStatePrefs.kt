/*
 * Maps MagicEightBallState to and from DataStore preferences, using one key per field. read fills
 * any missing key with the same default the data class uses, so empty preferences yield
 * MagicEightBallState().
 */
package com.quarora.app.presentation.widgets.game

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

object MagicEightBallStatePrefs {

    private val ANSWER = stringPreferencesKey("magic_8ball_answer")
    private val IS_SHOWING = booleanPreferencesKey("magic_8ball_is_showing")
    private val STYLE = stringPreferencesKey("magic_8ball_style")
    private val ANGLE = floatPreferencesKey("magic_8ball_angle")
    private val SHAKING = booleanPreferencesKey("magic_8ball_shaking")

    fun read(p: Preferences): MagicEightBallState {
        return MagicEightBallState(
            answer = p[ANSWER] ?: "Tap to Shake",
            isShowingAnswer = p[IS_SHOWING] ?: false,
            style = p[STYLE] ?: "Glass",
            angle = p[ANGLE] ?: 0f,
            isShaking = p[SHAKING] ?: false
        )
    }

    /**
     * Each call overwrites all five keys, so the stored values match s exactly afterwards.
     */
    fun write(p: MutablePreferences, s: MagicEightBallState) {
        p[ANSWER] = s.answer
        p[IS_SHOWING] = s.isShowingAnswer
        p[STYLE] = s.style
        p[ANGLE] = s.angle
        p[SHAKING] = s.isShaking
    }
}
