/*
 * Wraps content in a Material 3 theme that always applies one dark color scheme and
 * crystalTypography.
 */
package com.quarora.app.core.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * Roles not given here keep the defaults from darkColorScheme.
 */
private val DarkColorScheme = darkColorScheme(
    primary = TimeTeal,
    secondary = TimePurple,
    background = AppBackground,
    onBackground = TextPrimary,
    surface = SurfaceDark,
    onSurface = TextPrimary
)

@Composable
fun CrystalGlassTheme(
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = DarkColorScheme,
        typography = crystalTypography,
        content = content
    )
}
