package com.quarora.app.presentation.main

/**
 * Rows keep each widget's original index so actions still reach the right list entry.
 */
internal sealed class InstalledRow {
    data class FullWidth(val widget: WidgetInfo, val originalIndex: Int) : InstalledRow()
    /**
     * Pair shadows kotlin.Pair inside this class.
     */
    data class Pair(
        val leftWidget: WidgetInfo, val leftIndex: Int,
        val rightWidget: WidgetInfo, val rightIndex: Int
    ) : InstalledRow()
    /** A single small widget placed alone in its row. */
    data class SingleSmall(val widget: WidgetInfo, val originalIndex: Int) : InstalledRow()
}
