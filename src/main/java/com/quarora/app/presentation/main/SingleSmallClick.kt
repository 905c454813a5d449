package com.quarora.app.presentation.main

/**
 * Maakt een klikcallback voor een enkel klein widget rij aan.
 *
 * Capturet:
 *   onWidgetClick — klikhandler
 *   row.widget    — het te selecteren widget
 */
internal class SingleSmallClick(
    private val onWidgetClick: (WidgetInfo) -> Unit,
    private val row: InstalledRow,
) : () -> Unit {
    /**
     * The cast throws ClassCastException if this row is not SingleSmall, so only attach this to
     * such rows.
     */
    override fun invoke() { onWidgetClick((row as InstalledRow.SingleSmall).widget) }
}
