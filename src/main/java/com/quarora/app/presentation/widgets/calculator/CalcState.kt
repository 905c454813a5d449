package com.quarora.app.presentation.widgets.calculator

/** Full calculator state. */
data class CalcState(
    val entry: String = "0",
    val acc: Double? = null,
    val op: String? = null,
    val justEvaluated: Boolean = false,
    val error: Boolean = false,
    /** An operator key was the last key, so the next operator replaces it. */
    val awaitingOperand: Boolean = false
)
