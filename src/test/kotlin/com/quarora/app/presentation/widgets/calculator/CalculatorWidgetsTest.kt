package com.quarora.app.presentation.widgets.calculator

import com.quarora.app.presentation.widgets.calculator.designs.CalcGlassPadWidgetReceiver
import com.quarora.app.presentation.widgets.calculator.designs.CalcNeonCompactWidgetReceiver
import com.quarora.app.presentation.widgets.quickaction.PlacedWidgets
import com.quarora.app.presentation.widgets.quickaction.PlacedWidgets.labels
import com.quarora.app.presentation.widgets.quickaction.PlacedWidgets.shows
import com.quarora.app.presentation.widgets.quickaction.PlacedWidgets.place
import com.quarora.app.presentation.widgets.quickaction.PlacedWidgets.tap
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The keypads placed on Robolectric's launcher, tapped key by key. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CalculatorWidgetsTest {

    @Before
    fun start() = PlacedWidgets.startWorkManager()

    // Widget ids no other test uses: Glance keeps a state store for each id for the whole JVM, on a file
    // of the test that first used the id, and a keypad placed under an id an earlier test had used
    // never redrew.
    @Test
    fun glassPadComputesAsAPocketCalculatorAndKeepsItsState() = computes(CalcGlassPadWidgetReceiver::class.java, 6601)

    @Test
    fun neonCompactComputesAsAPocketCalculatorAndKeepsItsState() = computes(CalcNeonCompactWidgetReceiver::class.java, 6611)

    /**
     * One sequence per keypad. After "=" the digit 8 starts a new entry instead of extending 84,
     * and × then replaces the pending ÷.
     */
    private fun computes(receiver: Class<*>, id: Int) {
        place(receiver, id, 250, 250)
        keys(id, "1", "2", "+")
        // The labels go in as the message, so a failure shows what the keypad showed.
        assertTrue(labels(id).toString(), shows(id, "12 +"))
        keys(id, "3", "0", "=")
        assertTrue(labels(id).toString(), shows(id, "42"))
        keys(id, "×", "2", "=")
        assertTrue(labels(id).toString(), shows(id, "84"))
        keys(id, "8", "÷", "×")
        assertTrue(labels(id).toString(), shows(id, "8 ×"))
        keys(id, "2", "=")
        assertTrue(labels(id).toString(), shows(id, "16"))
        // The state lives in the widget's Glance state: a fresh update of the placed widget shows it again.
        place(receiver, id, 250, 250)
        assertTrue(labels(id).toString(), shows(id, "16"))
        keys(id, "5", "÷", "0", "=")
        assertTrue(labels(id).toString(), shows(id, "Error"))
    }

    /**
     * Taps each key label in order on the placed widget.
     */
    private fun keys(id: Int, vararg labels: String) = labels.forEach { tap(id, it) }
}
