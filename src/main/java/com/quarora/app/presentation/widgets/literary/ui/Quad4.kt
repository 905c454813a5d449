package com.quarora.app.presentation.widgets.literary.ui

/**
 * Shared by the literary contents, which build and destructure it; the four slots keep their
 * declared order.
 */
internal data class Quad4<A, B, C, D>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D,
)
