package com.quarora.app.presentation.widgets.worldclock

/** The three layouts a styled world clock widget can take. */
enum class StyledLayout { LIST, GRID, STRIP }
