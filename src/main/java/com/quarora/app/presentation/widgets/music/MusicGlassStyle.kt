/*
 * Selects the glass look that widgets pass to MusicGlassWidgetBody as its style argument.
 */
package com.quarora.app.presentation.widgets.music

enum class MusicGlassStyle {
    TRANSPARENT,
    FROSTED,
}
