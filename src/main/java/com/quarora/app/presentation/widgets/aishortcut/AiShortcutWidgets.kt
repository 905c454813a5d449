package com.quarora.app.presentation.widgets.aishortcut

import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.action.clickable
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.layout.size
import com.quarora.app.R
import com.quarora.app.presentation.widgets.quickaction.ui.quickAction

/**
 * Keyed caches of rendered bitmaps live for the whole process and are never cleared here, so every
 * distinct key stays in memory once added.
 */
private val coloredTilesCache = mutableMapOf<String, Bitmap>()
private val iconTilesCache = mutableMapOf<String, Bitmap>()
private val concentricTilesCache = mutableMapOf<Int, Bitmap>()
private val whiteCircleTilesCache = mutableMapOf<Int, Bitmap>()

@Composable
fun Ai1x1WidgetContent(
    iconRes: Int,
    label: String,
    actionId: String,
    brightenMiddleCircle: Boolean = true,
) {
    val scale = aiContentScale()
    val context = LocalContext.current
    // The bright middle circle takes a black icon for contrast; the plain variant uses white.
    val iconColor = if (brightenMiddleCircle) Color.BLACK else Color.WHITE
    // Tinted once per call, so both branches below draw the same bitmap at the same 28 * scale
    // size.
    val iconBitmap = iconBitmapColored(context, iconRes, iconColor)
    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .padding(aiOuterPadding()),
        contentAlignment = Alignment.Center,
    ) {
        // The click target is this panel, not the outer box, so taps on the outer padding do
        // nothing.
        Box(
            modifier = GlanceModifier
                .size(aiSquarePanelSize(80f))
                .background(
                    ImageProvider(
                        if (brightenMiddleCircle) R.drawable.wbg_ai_glass_circle_deepseek
                        else R.drawable.wbg_ai_glass_circle,
                    ),
                )
                .clickable(quickAction(actionId)),
            contentAlignment = Alignment.Center,
        ) {
            // The bright variant nests two circles (62 and 44 before scaling) around the icon; the
            // plain one uses a single 46 circle. With scale 1.0 the bright icon sits in a 44 dp
            // disc, leaving 8 dp each side.
            if (brightenMiddleCircle) {
                Box(
                    modifier = GlanceModifier
                        .size((62 * scale).dp)
                        .background(ImageProvider(R.drawable.wbg_ai_icon_circle_deepseek)),
                    contentAlignment = Alignment.Center,
                ) {
                    Box(
                        modifier = GlanceModifier
                            .size((44 * scale).dp)
                            .background(ImageProvider(R.drawable.wbg_ai_inner_circle_deepseek)),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The label doubles as the content description, so an empty label leaves
                        // the icon unannounced.
                        Image(
                            provider = ImageProvider(iconBitmap),
                            contentDescription = label,
                            modifier = GlanceModifier.size((28 * scale).dp),
                        )
                    }
                }
            } else {
                Box(
                    modifier = GlanceModifier
                        .size((46 * scale).dp)
                        .background(ImageProvider(R.drawable.wbg_ai_icon_circle)),
                    contentAlignment = Alignment.Center,
                ) {
                    Image(
                        provider = ImageProvider(iconBitmap),
                        contentDescription = label,
                        modifier = GlanceModifier.size((28 * scale).dp),
                    )
                }
            }
        }
    }
}
