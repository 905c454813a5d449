package com.quarora.app.presentation.widgets.digitalclock.designs

// ── CLOCK DESIGN 20 ── Purple glass clock ──
class ClockDesign20Widget : PurpleClockWidget(20)
