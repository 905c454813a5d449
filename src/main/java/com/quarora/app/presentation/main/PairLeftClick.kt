package com.quarora.app.presentation.main

/**
 * Maakt een klikcallback voor het linker widget in een pair-rij aan.
 *
 * Capturet:
 *   onWidgetClick  — klikhandler
 *   row.leftWidget — het te selecteren widget
 */
internal class PairLeftClick(
    private val onWidgetClick: (WidgetInfo) -> Unit,
    private val row: InstalledRow,
) : () -> Unit {
    /**
     * The cast throws ClassCastException unless the row is a Pair; this always selects the left
     * widget.
     */
    override fun invoke() {
        onWidgetClick((row as InstalledRow.Pair).leftWidget)
    }
}
