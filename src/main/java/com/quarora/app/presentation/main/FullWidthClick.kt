package com.quarora.app.presentation.main

/**
 * Maakt een klikcallback voor een full-width rij aan.
 *
 * Capturet:
 *   onWidgetClick — klikhandler
 *   row.widget    — het te selecteren widget
 */
internal class FullWidthClick(
    private val onWidgetClick: (WidgetInfo) -> Unit,
    private val row: InstalledRow,
) : () -> Unit {
    /**
     * The cast throws ClassCastException if this row is not FullWidth, so only attach this to
     * FullWidth rows.
     */
    override fun invoke() { onWidgetClick((row as InstalledRow.FullWidth).widget) }
}
