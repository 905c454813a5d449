/*
 * Saves and restores a CalcState in DataStore Preferences, one key per field, and read fills any
 * missing key with the CalcState default.
 */
package com.quarora.app.presentation.widgets.calculator

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

internal object CalcStatePrefs {
    private val ENTRY = stringPreferencesKey("calc_entry")
    private val ACC = stringPreferencesKey("calc_acc")
    private val OP = stringPreferencesKey("calc_op")
    private val EVAL = booleanPreferencesKey("calc_eval")
    private val ERR = booleanPreferencesKey("calc_err")
    private val AWAIT = booleanPreferencesKey("calc_await")

    fun read(p: Preferences) = CalcState(
        entry = p[ENTRY] ?: "0",
        acc = p[ACC]?.toDoubleOrNull(),
        op = p[OP],
        justEvaluated = p[EVAL] ?: false,
        error = p[ERR] ?: false,
        awaitingOperand = p[AWAIT] ?: false
    )

    fun write(p: MutablePreferences, s: CalcState) {
        p[ENTRY] = s.entry
        s.acc?.let { p[ACC] = it.toString() } ?: p.remove(ACC)
        s.op?.let { p[OP] = it } ?: p.remove(OP)
        p[EVAL] = s.justEvaluated
        p[ERR] = s.error
        p[AWAIT] = s.awaitingOperand
    }
}
