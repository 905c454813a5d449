/*
 * Holds the app's fixed colors as Compose Color constants in ARGB hex; the dark theme and the
 * time-word palette are built from them.
 */
package com.quarora.app.core.theme

import androidx.compose.ui.graphics.Color

val AppBackground = Color(0xFF000000)
val SurfaceDark = Color(0xFF1C1C2E)

val TextPrimary = Color(0xFFFFFFFF)
val textMuted = Color(0xFF6B7280)

val TimeTeal = Color(0xFF5EEAD4)
val TimeLavender = Color(0xFFA78BFA)
val TimePurple = Color(0xFF7C3AED)

val homeBackground = Color(0xFF000000)
val homePurple = Color(0xFF4C1D95)

/**
 * Its order is teal, lavender, then purple.
 */
val TimeWordColors = arrayOf(
    TimeTeal,
    TimeLavender,
    TimePurple
)
