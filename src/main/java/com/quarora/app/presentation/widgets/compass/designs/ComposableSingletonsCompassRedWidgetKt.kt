/*
 * Holds the composable body of the red round compass. Each composition reads the heading and
 * availability, draws a 400px round dial, or the unavailable face when isAvailable is false, and
 * passes it with the heading to CompassColorContent.
 */
package com.quarora.app.presentation.widgets.compass.designs

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.glance.LocalContext
import com.quarora.app.presentation.widgets.compass.CompassBitmaps
import com.quarora.app.presentation.widgets.compass.CompassController
import com.quarora.app.presentation.widgets.compass.designs.ui.CompassColorContent

// Content of the round compass widget with a fixed red accent.
object ComposableSingletonsCompassRedWidgetKt {
  internal val content: @Composable () -> Unit = {
    val context = LocalContext.current
    val heading = CompassController.heading(context)
    val available = CompassController.isAvailable(context)
    val scarlet = Color(0xCC991B1B)
    val bitmap =
        if (available) {
          // The same Color reaches the bitmap as an ARGB int through toArgb and reaches
          // CompassColorContent as the tint, so the two cannot drift apart.
          CompassBitmaps.roundDial(400, heading, scarlet.toArgb())
        } else {
          CompassBitmaps.unavailable(400, true, scarlet.toArgb())
        }
    CompassColorContent(
            dial = bitmap,
            headingDeg = heading,
            available = available,
            tintColor = scarlet,
        )
  }
}
