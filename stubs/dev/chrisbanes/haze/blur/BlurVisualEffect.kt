// Stand-in for the blur effect of Haze's separate blur module (dev.chrisbanes.haze.blur), which
// the app was written against but no registry serves with the Haze 1.7.2 the build has. It keeps
// only what core/ui/Glassmorphism.kt uses (BlurVisualEffect with blurRadius, colorEffects,
// fallbackTint, noiseFactor, and HazeEffectScope.visualEffect) and hands every setting to the
// served Haze 1.7.2 HazeEffectScope, so the surface really blurs and tints where Haze can.
package dev.chrisbanes.haze.blur

import androidx.compose.ui.unit.Dp
import dev.chrisbanes.haze.HazeEffectScope
import java.util.WeakHashMap

/** An effect a hazeEffect draws; [attach] binds it to the scope it configures. */
interface VisualEffect {
    fun attach(scope: HazeEffectScope)
}

/** Gaussian blur with tints and noise: each property set goes straight to the attached scope. */
class BlurVisualEffect : VisualEffect {
    private var scope: HazeEffectScope? = null

    var blurRadius: Dp = Dp.Unspecified
        set(value) { field = value; scope?.blurRadius = value }

    var colorEffects: List<HazeColorEffect> = emptyList()
        set(value) { field = value; scope?.tints = value.map { it.toHazeTint() } }

    var fallbackTint: HazeColorEffect? = null
        set(value) { field = value; value?.let { scope?.fallbackTint = it.toHazeTint() } }

    var noiseFactor: Float = Float.NaN
        set(value) { field = value; scope?.noiseFactor = value }

    override fun attach(scope: HazeEffectScope) {
        this.scope = scope
        blurRadius = blurRadius
        colorEffects = colorEffects
        fallbackTint = fallbackTint
        if (!noiseFactor.isNaN()) noiseFactor = noiseFactor
    }
}

private val effects = WeakHashMap<HazeEffectScope, VisualEffect>()

/** The effect this hazeEffect draws; setting one attaches it to this scope. */
var HazeEffectScope.visualEffect: VisualEffect?
    get() = effects[this]
    set(value) {
        if (value == null) effects.remove(this) else effects[this] = value
        value?.attach(this)
    }
