/*
 * One bottom navigation entry: icon resource, label text and click handler.
 */
package com.quarora.app.presentation.main

internal data class BottomNavItem(
    val iconRes: Int,
    val label: String,
    val onClick: () -> Unit,
)
