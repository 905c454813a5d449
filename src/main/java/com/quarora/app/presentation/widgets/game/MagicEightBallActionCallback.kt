/*
 * Handles taps on the magic eight ball widget and picks a branch from an action parameter. Each
 * branch reads the stored state from the widget's preferences with MagicEightBallStatePrefs and
 * writes a changed copy back inside updateAppWidgetState. It then calls
 * MagicEightBallWidget().update so the widget redraws from that state. A shake runs a short tilt
 * animation as a series of write-then-update steps, reveals a random answer and schedules a reset
 * five seconds later. Reset and style cycling each take a single write.
 */
package com.quarora.app.presentation.widgets.game

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.state.updateAppWidgetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MagicEightBallActionCallback : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        // A missing parameter counts as a shake, and any value other than the three handled
        // strings does nothing.
        val action = parameters[MagicEightBallActionParam] ?: "SHAKE"

        when (action) {
            "SHAKE" -> {
                var wasShaking = false
                // This first update only reads isShaking, so a tap during a running shake returns
                // at once instead of starting a second animation over the same state.
                updateAppWidgetState(context, glanceId) { prefs ->
                    val state = MagicEightBallStatePrefs.read(prefs)
                    wasShaking = state.isShaking
                }

                if (wasShaking) return

                // Setting isShaking before the first frame blocks overlapping shakes until the
                // last frame clears it.
                updateAppWidgetState(context, glanceId) { prefs ->
                    val state = MagicEightBallStatePrefs.read(prefs)
                    MagicEightBallStatePrefs.write(
                        prefs,
                        state.copy(
                            answer = "Shaking...",
                            isShowingAnswer = false,
                            angle = 20f,
                            isShaking = true
                        )
                    )
                }
                MagicEightBallWidget().update(context, glanceId)

                // Animation frames: tilt the ball side to side before revealing the answer
                val angles = listOf(-25f, 20f, -15f, 0f)
                val possibleAnswers = listOf(
                    "Yes, definitely", "Most likely", "Outlook good", "Without a doubt",
                    "As I see it, yes", "Reply hazy, try again", "Ask again later",
                    "Better not tell you", "Focus & ask again", "Don't count on it",
                    "My sources say no", "Outlook not so good", "Very doubtful"
                )

                var finalAnswer = ""
                // There are four frames 120 ms apart, about 480 ms in all. Indices 0 to 2 change
                // only the angle (-25, 20, -15). Index 3 writes angle 0, the final answer and
                // isShaking false.
                for (i in angles.indices) {
                    delay(120L) // Frame delay
                    val isLast = i == angles.size - 1
                    updateAppWidgetState(context, glanceId) { prefs ->
                        val state = MagicEightBallStatePrefs.read(prefs)
                        MagicEightBallStatePrefs.write(
                            prefs,
                            if (isLast) {
                                // finalAnswer is assigned inside the last update block, so
                                // targetAnswer below picks it up only after the loop ends.
                                finalAnswer = possibleAnswers.random()
                                state.copy(
                                    answer = finalAnswer,
                                    isShowingAnswer = true,
                                    angle = 0f,
                                    isShaking = false
                                )
                            } else {
                                state.copy(
                                    angle = angles[i]
                                )
                            }
                        )
                    }
                    MagicEightBallWidget().update(context, glanceId)
                }

                // Start auto-reset backup timer in background (5 seconds)
                val targetAnswer = finalAnswer
                // The timer runs in a new scope that is not tied to onAction, so it keeps running
                // after onAction returns.
                CoroutineScope(Dispatchers.Default).launch {
                    delay(5000L)
                    updateAppWidgetState(context, glanceId) { prefs ->
                        val state = MagicEightBallStatePrefs.read(prefs)
                        // The reset is skipped if a new shake is running or the stored answer no
                        // longer matches the one this shake revealed.
                        if (state.answer == targetAnswer && !state.isShaking) {
                            MagicEightBallStatePrefs.write(
                                prefs,
                                state.copy(
                                    answer = "Tap to Shake",
                                    isShowingAnswer = false,
                                    angle = 0f,
                                    isShaking = false
                                )
                            )
                        }
                    }
                    // The redraw runs whether or not the state was written.
                    MagicEightBallWidget().update(context, glanceId)
                }
            }
            "RESET" -> {
                updateAppWidgetState(context, glanceId) { prefs ->
                    val state = MagicEightBallStatePrefs.read(prefs)
                    MagicEightBallStatePrefs.write(
                        prefs,
                        MagicEightBallState(
                            answer = "Tap to Shake",
                            isShowingAnswer = false,
                            style = state.style,
                            angle = 0f,
                            isShaking = false
                        )
                    )
                }
                MagicEightBallWidget().update(context, glanceId)
            }
            "CYCLE_STYLE" -> {
                updateAppWidgetState(context, glanceId) { prefs ->
                    val state = MagicEightBallStatePrefs.read(prefs)
                    val styles = listOf("Glass", "Teal", "Lavender", "Yellow", "Green", "Rose")
                    // If the stored style is not in the list, indexOf gives -1, so nextIndex is 0
                    // and the style becomes "Glass".
                    val currentIndex = styles.indexOf(state.style)
                    // For example, "Rose" at index 5 gives (5 + 1) % 6 = 0 and wraps back to
                    // "Glass".
                    val nextIndex = (currentIndex + 1) % styles.size
                    MagicEightBallStatePrefs.write(prefs, state.copy(style = styles[nextIndex]))
                }
                MagicEightBallWidget().update(context, glanceId)
            }
        }
    }
}
