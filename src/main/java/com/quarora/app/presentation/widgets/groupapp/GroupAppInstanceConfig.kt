/*
 * Per-widget settings: a title, a color string and a slot list, with the background enabled and
 * style 0 by default.
 */
package com.quarora.app.presentation.widgets.groupapp

data class GroupAppInstanceConfig(
    val title: String,
    val color: String,
    val slots: List<GroupAppSlotConfig>,
    val backgroundEnabled: Boolean = true,
    val backgroundStyle: Int = 0
)
