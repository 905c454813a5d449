package com.quarora.app.presentation.widgets.analogclock.designs

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import com.quarora.app.presentation.widgets.analogclock.AnalogDesign1Customization

/**
 * The analog widget's fallback when the face could not be prepared (the widget passes no face
 * and no customization): the shared error placeholder.
 */
@Composable
internal fun AnalogDesign1Content(face: Bitmap?, customization: AnalogDesign1Customization?) {
    // Shows the same shared placeholder whatever face and customization hold.
    ComposableSingletonsAnalogDesignWidgets.errorPlaceholder()
}
