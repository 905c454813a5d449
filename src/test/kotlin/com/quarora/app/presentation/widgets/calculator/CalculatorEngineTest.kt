/*
 * Checks CalculatorEngine as a pure reducer: each key label is folded into a CalcState through
 * reduce, and display and pendingLabel render the state that results. The tests replay key
 * sequences and read back the screen text, covering left-to-right chaining, replacing an operator,
 * the error from dividing by zero, percent, backspace, the ten-digit entry limit and grouped
 * results.
 */
package com.quarora.app.presentation.widgets.calculator

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CalculatorEngineTest {

    /**
     * Replays the keys in order, starting from a blank CalcState unless another start state is
     * given, so each assertion sees the state after the last key.
     */
    private fun press(vararg keys: String, from: CalcState = CalcState()) = keys.fold(from) { s, k -> CalculatorEngine.reduce(s, k) }
    private fun shown(vararg keys: String) = CalculatorEngine.display(press(*keys))

    @Test
    fun operatorsChainLeftToRightWithoutPrecedence() {
        // There is no precedence: pressing × first folds 2 + 3 into 5, then 5 × 4 = 20, not 14.
        assertEquals("20", shown("2", "+", "3", "×", "4", "="))
        val pending = press("2", "+", "3", "×")
        assertEquals("5 ×", CalculatorEngine.pendingLabel(pending))
        assertEquals("6", shown("9", "−", "3", "="))
        // After =, an operator continues from the result and a digit starts afresh.
        assertEquals("84", shown("4", "2", "=", "×", "2", "="))
        assertEquals("7", shown("4", "2", "=", "7"))
        assertEquals("", CalculatorEngine.pendingLabel(press("4", "2", "=", "7")))
    }

    @Test
    fun aSecondOperatorInARowReplacesThePendingOne() {
        // The × replaces the pending ÷, so this computes 8 × 2 = 16; in the next line ÷ replaces
        // ×, giving 8 ÷ 2 = 4.
        assertEquals("16", shown("8", "÷", "×", "2", "="))
        assertEquals("4", shown("8", "×", "÷", "2", "="))
        assertEquals("8 −", CalculatorEngine.pendingLabel(press("8", "+", "×", "−")))
        // A zero that was typed is an operand, not a pending operator.
        assertEquals("1", shown("5", "×", "0", "+", "1", "="))
        // Pressing × after a typed 0 first evaluates 8 ÷ 0, so the error shows at once, without =.
        assertEquals("Error", shown("8", "÷", "0", "×"))
    }

    @Test
    fun divisionByZeroShowsErrorUntilANewNumberOrClear() {
        assertEquals("Error", shown("5", "÷", "0", "="))
        assertEquals("7", shown("5", "÷", "0", "=", "7"))
        // Once an error is showing, an operator resets to the blank state, the same as C does on
        // the next line.
        assertEquals(CalcState(), press("5", "÷", "0", "=", "+"))
        assertEquals(CalcState(), press("1", "2", "+", "3", "C"))
    }

    @Test
    fun percentBackspaceAndTheTenDigitEntry() {
        assertEquals("0.5", shown("5", "0", "%"))
        // 10 % turns the second operand into 0.1, so 200 + 0.1 = 200.1.
        assertEquals("200.1", shown("2", "0", "0", "+", "1", "0", "%", "="))
        assertEquals("12", shown("1", "2", "3", "⌫"))
        assertEquals("0", shown("7", "⌫"))
        assertEquals(CalcState(), press("4", "2", "=", "⌫"))
        // The eleventh digit is dropped, so the entry stays at ten digits, grouped in threes.
        assertEquals("1,234,567,890", shown("1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "1"))
        assertEquals("0.5", shown(".", "5"))
        assertEquals("1.5", shown("1", ".", ".", "5"))
    }

    @Test
    fun resultsAreGroupedAndKeptWithinTenDigits() {
        assertEquals("2,835", shown("2", "8", "3", "5"))
        assertEquals("0.333333333", shown("1", "÷", "3", "="))
        assertEquals("-1,000", shown("1", "−", "1", "0", "0", "1", "="))
        // 99999 × 99999 = 9,999,800,001, exactly ten digits, so the result still shows in full.
        assertTrue(CalculatorEngine.display(press("9", "9", "9", "9", "9", "×", "9", "9", "9", "9", "9", "=")).startsWith("9,999,800,001"))
    }
}
