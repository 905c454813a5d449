package com.quarora.app.presentation.widgets.calculator

import com.quarora.app.presentation.widgets.calculator.designs.CalcGlassPadWidgetReceiver
import com.quarora.app.presentation.widgets.calculator.designs.CalcNeonCompactWidgetReceiver
import com.quarora.app.presentation.widgets.quickaction.PlacedWidgets.labels
import com.quarora.app.presentation.widgets.quickaction.PlacedWidgets.place
import com.quarora.app.presentation.widgets.quickaction.PlacedWidgets.tap
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The keypads placed on Robolectric's launcher, tapped key by key. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CalculatorWidgetsTest {

    @Test
    fun glassPadComputesAsAPocketCalculatorAndKeepsItsState() = computes(CalcGlassPadWidgetReceiver::class.java, 601)

    @Test
    fun neonCompactComputesAsAPocketCalculatorAndKeepsItsState() = computes(CalcNeonCompactWidgetReceiver::class.java, 611)

    private fun computes(receiver: Class<*>, id: Int) {
        place(receiver, id, 250, 250)
        keys(id, "1", "2", "+")
        assertTrue(labels(id).toString(), "12 +" in labels(id))
        keys(id, "3", "0", "=")
        assertTrue(labels(id).toString(), "42" in labels(id))
        keys(id, "×", "2", "=")
        assertTrue("84" in labels(id))
        keys(id, "8", "÷", "×")
        assertTrue("8 ×" in labels(id))
        keys(id, "2", "=")
        assertTrue("16" in labels(id))
        // The state lives in the widget's Glance state: a fresh update of the placed widget shows it again.
        place(receiver, id, 250, 250)
        assertTrue("16" in labels(id))
        keys(id, "5", "÷", "0", "=")
        assertTrue("Error" in labels(id))
    }

    private fun keys(id: Int, vararg labels: String) = labels.forEach { tap(id, it) }
}
