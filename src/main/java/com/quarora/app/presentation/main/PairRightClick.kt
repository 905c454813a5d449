package com.quarora.app.presentation.main

/**
 * Maakt een klikcallback voor het rechter widget in een pair-rij aan.
 *
 * Capturet:
 *   onWidgetClick   — klikhandler
 *   row.rightWidget — het te selecteren widget
 */
internal class PairRightClick(
    private val onWidgetClick: (WidgetInfo) -> Unit,
    private val row: InstalledRow,
) : () -> Unit {
    /**
     * The cast throws ClassCastException unless the row is a Pair; this always selects the right
     * widget.
     */
    override fun invoke() {
        onWidgetClick((row as InstalledRow.Pair).rightWidget)
    }
}
