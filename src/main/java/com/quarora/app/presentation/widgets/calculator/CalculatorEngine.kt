package com.quarora.app.presentation.widgets.calculator

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/** Pure calculator state machine — no Android dependencies. */
object CalculatorEngine {
    const val KEY_DIVIDE = "÷"
    const val KEY_MULTIPLY = "×"
    const val KEY_MINUS = "−"
    const val KEY_PLUS = "+"
    const val KEY_EQUALS = "="
    const val KEY_DOT = "."
    const val KEY_CLEAR = "C"
    const val KEY_BACK = "⌫"
    const val KEY_PERCENT = "%"
    const val KEY_SQRT = "√"
    const val KEY_SQUARE = "x²"
    const val KEY_PI = "π"
    const val KEY_SIN = "sin"
    const val KEY_COS = "cos"
    const val KEY_TAN = "tan"

    private const val MAX_DIGITS = 10
    private val OPS = setOf(KEY_PLUS, KEY_MINUS, KEY_MULTIPLY, KEY_DIVIDE)
    private val UNARY = setOf(KEY_SQRT, KEY_SQUARE, KEY_SIN, KEY_COS, KEY_TAN)

    /**
     * Clear always resets. In the error state, digits, dot and π start a fresh number, and any
     * other key only clears the error.
     */
    fun reduce(s: CalcState, key: String): CalcState {
        if (key == KEY_CLEAR) return CalcState()
        if (s.error) {
            return if (key.first().isDigit() || key == KEY_DOT || key == KEY_PI) reduce(CalcState(), key) else CalcState()
        }
        val next = when {
            key == KEY_PI -> pi(s)
            key in UNARY -> unary(s, key)
            key.first().isDigit() -> digit(s, key)
            key == KEY_DOT -> dot(s)
            key == KEY_BACK -> backspace(s)
            key in OPS -> operator(s, key)
            key == KEY_EQUALS -> equals(s)
            key == KEY_PERCENT -> percent(s)
            else -> s
        }
        // awaitingOperand survives only an operator key, so 8 ÷ × swaps the operator but 8 ÷ 2 ×
        // computes 4 first.
        return if (key in OPS) next else next.copy(awaitingOperand = false)
    }

    /**
     * Works on entry and keeps acc and op. Trig input is in degrees, and a NaN or infinite result,
     * such as √ of −4, becomes the error state.
     */
    private fun unary(s: CalcState, key: String): CalcState {
        val x = s.entry.toDoubleOrNull() ?: 0.0
        val res = when (key) {
            KEY_SQUARE -> x * x
            KEY_SQRT -> sqrt(x)
            KEY_SIN -> sin(Math.toRadians(x))
            KEY_COS -> cos(Math.toRadians(x))
            KEY_TAN -> tan(Math.toRadians(x))
            else -> x
        }
        if (res.isNaN() || res.isInfinite()) return CalcState(error = true)
        return s.copy(entry = trim(res), justEvaluated = false)
    }

    private fun digit(s: CalcState, d: String): CalcState = when {
        s.justEvaluated -> s.copy(entry = d, acc = null, op = null, justEvaluated = false)
        s.entry == "0" -> s.copy(entry = d)
        // Only digits count toward the limit, so a sign or a dot does not use up space.
        s.entry.count { it.isDigit() } >= MAX_DIGITS -> s
        else -> s.copy(entry = s.entry + d)
    }

    private fun dot(s: CalcState): CalcState = when {
        s.justEvaluated -> s.copy(entry = "0.", acc = null, op = null, justEvaluated = false)
        "." in s.entry -> s
        else -> s.copy(entry = s.entry + ".")
    }

    private fun backspace(s: CalcState): CalcState {
        if (s.justEvaluated) return CalcState()
        // Deleting the last digit of "-5" leaves "-", which falls back to "0" like an empty entry.
        val e = s.entry.dropLast(1)
        return s.copy(entry = if (e.isEmpty() || e == "-") "0" else e)
    }

    private fun operator(s: CalcState, op: String): CalcState {
        // A second operator key in a row replaces the pending operator, e.g. 8 ÷ × gives acc 8 with ×.
        if (s.awaitingOperand) return s.copy(op = op)
        // Chaining evaluates the pending operation first, so 2 + 3 × leaves acc 5 with ×. A
        // division-by-zero error is returned unchanged.
        val base = if (s.op != null && !s.justEvaluated) equals(s) else s
        if (base.error) return base
        val current = base.entry.toDoubleOrNull() ?: 0.0
        return base.copy(entry = "0", acc = current, op = op, justEvaluated = false, awaitingOperand = true)
    }

    private fun equals(s: CalcState): CalcState {
        // With nothing pending, = only marks the entry as evaluated. The result state drops acc
        // and op, so pressing = again changes nothing.
        val a = s.acc ?: return s.copy(justEvaluated = true)
        val b = s.entry.toDoubleOrNull() ?: 0.0
        val r = when (s.op) {
            KEY_PLUS -> a + b
            KEY_MINUS -> a - b
            KEY_MULTIPLY -> a * b
            KEY_DIVIDE -> if (b == 0.0) return CalcState(error = true) else a / b
            else -> b
        }
        if (r.isNaN() || r.isInfinite()) return CalcState(error = true)
        return CalcState(entry = trim(r), justEvaluated = true)
    }

    private fun percent(s: CalcState): CalcState {
        // Divides entry alone by 100 and ignores acc, so 50 becomes 0.5.
        val v = (s.entry.toDoubleOrNull() ?: 0.0) / 100.0
        return s.copy(entry = trim(v), justEvaluated = false)
    }

    private fun pi(s: CalcState): CalcState =
        if (s.justEvaluated) s.copy(entry = trim(PI), acc = null, op = null, justEvaluated = false)
        else s.copy(entry = trim(PI), justEvaluated = false)

    private fun trim(v: Double): String {
        // Whole values under 1e10 print without a fraction, so 12.0 becomes "12".
        if (v % 1.0 == 0.0 && abs(v) < 1e10) return v.toLong().toString()
        // Keep result within 10 digits.
        val intDigits = abs(v).toLong().toString().length
        // Decimals fill up to ten digits in all. 1/3 has one integer digit, gets nine decimals and
        // prints 0.333333333, and π prints 3.141592654.
        val decimals = (MAX_DIGITS - intDigits).coerceIn(0, 9)
        val pattern = if (decimals == 0) "0" else "0." + "#".repeat(decimals)
        // Locale.US keeps the dot as the decimal separator, so entry parses back.
        return DecimalFormat(pattern, DecimalFormatSymbols(Locale.US)).format(v)
    }

    /** Format the display with thousands separators (e.g. 2835 → "2,835"). */
    fun display(s: CalcState): String {
        if (s.error) return "Error"
        val neg = s.entry.startsWith("-")
        val raw = s.entry.removePrefix("-")
        val intPart = raw.substringBefore("."); val frac = raw.contains(".")
        // Groups the integer part in threes from the right, so -1234567.5 shows as -1,234,567.5.
        val grouped = intPart.reversed().chunked(3).joinToString(",").reversed()
        return (if (neg) "-" else "") + grouped + (if (frac) "." + raw.substringAfter(".") else "")
    }

    /**
     * Empty unless both acc and op are set; acc 2835 with + gives "2,835 +".
     */
    fun pendingLabel(s: CalcState): String {
        val a = s.acc ?: return ""; val op = s.op ?: return ""
        return "${display(CalcState(entry = trim(a)))} $op"
    }
}
