/*
 * Checks the typeface lookup. Each weight name picks its own Poppins font, and an unknown name
 * falls back to regular. get with bold agrees with the weight names, and after init a null context
 * still returns the loaded fonts.
 */
package com.quarora.app.core.util

import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PoppinsTypefaceHelperTest {

    @Test
    fun weightsMapToTheirFontsAndUnknownWeightsReadAsRegular() {
        val app = RuntimeEnvironment.getApplication()
        PoppinsTypefaceHelper.init(app)
        // semibold is not one of the known weights, so it must return the same regular object.
        assertSame(PoppinsTypefaceHelper.getByWeight(app, "regular"), PoppinsTypefaceHelper.getByWeight(app, "semibold"))
        assertSame(PoppinsTypefaceHelper.getByWeight(app, "regular"), PoppinsTypefaceHelper.get(app, bold = false))
        // Without a context, what init loaded is served.
        assertSame(PoppinsTypefaceHelper.getByWeight(app, "bold"), PoppinsTypefaceHelper.get(null, true))
        val weights = listOf("light", "regular", "medium", "bold").map { PoppinsTypefaceHelper.getByWeight(null, it) }
        // Every pair of the four weights is compared, so each weight must have its own typeface
        // object.
        for (i in weights.indices) for (j in i + 1 until weights.size) assertNotSame(weights[i], weights[j])
    }
}
