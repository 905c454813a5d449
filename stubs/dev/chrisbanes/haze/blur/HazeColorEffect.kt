// Stand-in for the colour effects of Haze's separate blur module (dev.chrisbanes.haze.blur; see
// BlurVisualEffect.kt for why). Only the tint that core/ui/Glassmorphism.kt uses is here; it maps
// to the served Haze 1.7.2 HazeTint.
package dev.chrisbanes.haze.blur

import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import dev.chrisbanes.haze.HazeTint

sealed interface HazeColorEffect {
    /** A colour laid over the blurred content with [blendMode]. */
    data class TintColor(val color: Color, val blendMode: BlendMode = defaultBlendMode) : HazeColorEffect

    fun toHazeTint(): HazeTint = when (this) {
        is TintColor -> HazeTint(color, blendMode)
    }

    companion object {
        val defaultBlendMode: BlendMode = HazeTint.DefaultBlendMode
    }
}
