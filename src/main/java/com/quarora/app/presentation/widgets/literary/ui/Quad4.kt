package com.quarora.app.presentation.widgets.literary.ui

/**
 * Private to this file, so only code in this file can build or destructure it; the four slots keep
 * their declared order.
 */
private data class Quad4<A, B, C, D>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D,
)
