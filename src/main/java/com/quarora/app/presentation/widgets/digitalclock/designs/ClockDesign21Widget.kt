package com.quarora.app.presentation.widgets.digitalclock.designs

// ── CLOCK DESIGN 21 ── Purple glass clock ──
class ClockDesign21Widget : PurpleClockWidget(21)
