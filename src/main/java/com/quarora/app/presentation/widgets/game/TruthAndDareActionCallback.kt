/*
 * Handles taps on the truth-or-dare widget, keyed by the action type string in the parameters. A
 * "RESET" action writes an idle state at angle 0. Any other action starts a spin unless one is
 * already running: it marks the state as spinning, then writes four interpolated angles 120 ms
 * apart and redraws after each. The last step turns the final angle into a truth or dare prompt
 * and clears the spinning flag.
 */
package com.quarora.app.presentation.widgets.game

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.state.updateAppWidgetState
import kotlinx.coroutines.delay

class TruthAndDareActionCallback : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        // With no action type, the tap does nothing.
        val actionType = parameters[GameActionParam] ?: return

        if (actionType == "RESET") {
            updateAppWidgetState(context, glanceId) { p ->
                TruthAndDareStatePrefs.write(p, TruthAndDareState("IDLE", "Tap to play!", 0f, false))
            }
            TruthAndDareWidget().update(context, glanceId)
            return
        }

        var currentAngle = 0f
        var isAlreadySpinning = false
        updateAppWidgetState(context, glanceId) { p ->
            val state = TruthAndDareStatePrefs.read(p)
            isAlreadySpinning = state.isSpinning
            currentAngle = state.angle
        }
        // The guard only works because the spinning flag is written before the animation's delays,
        // so a second tap mid-spin returns here.
        if (isAlreadySpinning) return

        updateAppWidgetState(context, glanceId) { p ->
            val state = TruthAndDareStatePrefs.read(p)
            // The copy replaces only the status, the text and the flag, so the angle stays at its
            // current value.
            TruthAndDareStatePrefs.write(p, state.copy("SPINNING", "Spinning...", isSpinning = true))
        }
        TruthAndDareWidget().update(context, glanceId)

        // Animate the spin in a few steps; the last step settles on truth or dare.
        val spinTotal = (720..1080).random() + (0..359).random()
        val steps = 4
        for (step in 1..steps) {
            delay(120)
            // This moves linearly toward spinTotal as an absolute target, not an offset. For
            // example, currentAngle 100 and spinTotal 900 give 300 at step 1 and 900 at step 4.
            val intermediateAngle = currentAngle + (spinTotal - currentAngle) * (step.toFloat() / steps)
            val isFinal = step == steps
            updateAppWidgetState(context, glanceId) { p ->
                val state = if (isFinal) {
                    // Maps the angle into the range 0 to 360, even when it is negative; for
                    // example, 900 becomes 180.
                    val norm = ((intermediateAngle % 360f) + 360f) % 360f
                    // Sectors alternate every 60 degrees, so 180 / 60 = 3, which is odd and gives
                    // a dare.
                    val isTruth = (norm / 60f).toInt() % 2 == 0
                    val status = if (isTruth) "TRUTH" else "DARE"
                    val text = if (isTruth) "Truth: ${TruthAndDarePrompts.getRandomTruth()}"
                               else "Dare: ${TruthAndDarePrompts.getRandomDare()}"
                    // The stored angle is reduced modulo 360, which becomes the start point of the
                    // next spin.
                    TruthAndDareState(status, text, intermediateAngle % 360f, false)
                } else {
                    TruthAndDareState("SPINNING", "Spinning...", intermediateAngle, true)
                }
                TruthAndDareStatePrefs.write(p, state)
            }
            TruthAndDareWidget().update(context, glanceId)
        }
    }
}
