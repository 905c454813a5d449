/*
 * Holds one textCard row: its text, its height as a fraction of card height, and its colour.
 */
package com.quarora.app.presentation.widgets.calendar.designs

data class CardLine(val text: String, val sizeFraction: Float, val color: Int)
