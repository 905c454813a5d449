/*
 * Draws the bitmaps and the Glance layout for a one-cell AI shortcut widget. Four bitmap builders
 * render circular tiles or bare icons onto a Canvas at fixed pixel sizes and memoize each result
 * in a module-level map, locking on that map while they check and fill it. Entries are only ever
 * added, so a given key always yields the same Bitmap object. The panel-size helpers clamp a
 * scaled preferred Dp to the widget's current size minus padding on both sides. Ai1x1WidgetContent
 * combines iconBitmapColored with aiSquarePanelSize into nested circle boxes that run
 * quickAction(actionId) when tapped.
 */
package com.quarora.app.presentation.widgets.aishortcut

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.coerceAtLeast
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalSize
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
 * Keyed by icon resource, background colour, icon colour and border flag joined with underscores.
 * It holds the 120 px tiles, and each cache map doubles as the lock for its own builder.
 */
private val coloredTilesCache = LinkedHashMap<String, Bitmap>()
/**
 * Keyed by icon resource and icon colour. It holds the 72 px bare icons.
 */
private val iconTilesCache = LinkedHashMap<String, Bitmap>()
/**
 * Keyed only by icon resource, because the colours drawn into these tiles are fixed.
 */
private val concentricTilesCache = LinkedHashMap<Int, Bitmap>()
private val whiteCircleTilesCache = LinkedHashMap<Int, Bitmap>()

/**
 * Returns the smaller of the scaled preferred height and the space left inside the padding.
 * Example: a 100dp-tall widget with 8dp padding leaves 84dp; a 60dp preference at scale 1.5 asks
 * for 90dp, so the result is 84dp.
 */
@Composable
private fun aiPanelHeight(preferredHeight: Dp): Dp {
    val totalPadding = aiOuterPadding() * 2f
    // The 40dp floor applies even when less room actually remains.
    val available = LocalSize.current.height.minus(totalPadding).coerceAtLeast(40.dp)
    return min(preferredHeight.times(aiContentScale()), available)
}

/**
 * Same clamp as aiPanelHeight but on width, with a 72dp floor.
 */
@Composable
private fun aiPanelWidth(preferredWidth: Dp): Dp {
    val totalPadding = aiOuterPadding() * 2f
    val available = LocalSize.current.width.minus(totalPadding).coerceAtLeast(72.dp)
    return min(preferredWidth.times(aiContentScale()), available)
}

/**
 * Uses the shorter side so the panel stays square. Example: a 110x90dp widget with 8dp padding
 * gives 74dp; an 80dp preference at scale 1 is cut down to 74dp.
 */
@Composable
internal fun aiSquarePanelSize(preferredSize: Dp): Dp {
    val size = LocalSize.current
    val smallestDimension = min(size.width, size.height)
    val available = smallestDimension.minus(aiOuterPadding() * 2f).coerceAtLeast(64.dp)
    return min(preferredSize.times(aiContentScale()), available)
}

/**
 * Draws a 120 px tile: a filled circle, an optional translucent ring, then the icon centred at 40
 * px. A cached bitmap is shared by every caller with the same key, so drawing onto it would alter
 * later tiles too.
 */
fun quickActionTileBitmapColored(context: Context, iconRes: Int, bgColor: Int, iconColor: Int, showBorder: Boolean = true): Bitmap {
    synchronized(coloredTilesCache) {
        val key = "${iconRes}_${bgColor}_${iconColor}_${showBorder}"
        // The run block executes only on a cache miss. Its last expression both fills the cache
        // and becomes the return value.
        return coloredTilesCache[key] ?: run {
            val sizePx = 120
            val bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val cx = sizePx / 2f
            val cy = sizePx / 2f
            // A 5 px inset keeps the 2.5 px ring, which straddles the radius, inside the bitmap
            // edge.
            val radius = sizePx / 2f - 5f

            // Draw background color
            val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.FILL
                color = bgColor
            }
            canvas.drawCircle(cx, cy, radius, bgPaint)

            // Stroke
            if (showBorder) {
                val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    style = Paint.Style.STROKE
                    strokeWidth = 2.5f
                    color = android.graphics.Color.argb(125, 220, 235, 255)
                }
                canvas.drawCircle(cx, cy, radius, strokePaint)
            }

            // Draw icon (center inside with pad)
            val installedIcon = installedAiIcon(context, iconRes)
            // installedAiIcon returns null, so the bundled resource is used. If the resource
            // cannot be loaded, the tile is cached with only the circle and ring.
            val drawable = installedIcon ?: androidx.core.content.ContextCompat.getDrawable(context, iconRes)
            if (drawable != null) {
                // mutate gives this drawable its own state, so the tint does not carry over to
                // other drawables loaded from the same resource.
                val wrapped = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable).mutate()
                if (installedIcon == null) androidx.core.graphics.drawable.DrawableCompat.setTint(wrapped, iconColor)
                val iconSize = 40
                // (120 - 40) / 2 = 40, so the icon spans pixels 40 to 80.
                val pad = (sizePx - iconSize) / 2
                wrapped.setBounds(pad, pad, pad + iconSize, pad + iconSize)
                wrapped.draw(canvas)
            }

            coloredTilesCache[key] = bitmap
            bitmap
        }
    }
}

/**
 * Draws only the icon, stretched over the whole 72 px bitmap. Everything the icon does not cover
 * stays transparent.
 */
fun iconBitmapColored(context: Context, iconRes: Int, iconColor: Int): Bitmap {
    synchronized(iconTilesCache) {
        val key = "${iconRes}_${iconColor}"
        return iconTilesCache[key] ?: run {
            val sizePx = 72
            val bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val installedIcon = installedAiIcon(context, iconRes)
            val drawable = installedIcon ?: androidx.core.content.ContextCompat.getDrawable(context, iconRes)
            if (drawable != null) {
                val wrapped = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable).mutate()
                if (installedIcon == null) androidx.core.graphics.drawable.DrawableCompat.setTint(wrapped, iconColor)
                wrapped.setBounds(0, 0, sizePx, sizePx)
                wrapped.draw(canvas)
            }
            iconTilesCache[key] = bitmap
            bitmap
        }
    }
}

/**
 * Callers draw a non-null result untinted, and concentricCircleBitmap gives it 52 px instead of
 * 48.
 */
private fun installedAiIcon(context: Context, iconRes: Int): Drawable? {
    // No installed icon override; callers fall back to the bundled resource.
    return null
}

/**
 * Draws a faint filled disc with a faint ring on top, then a white icon, all within 120 px. The
 * circle radius is 55.5 px.
 */
fun concentricCircleBitmap(context: Context, iconRes: Int): Bitmap {
    synchronized(concentricTilesCache) {
        return concentricTilesCache[iconRes] ?: run {
            val sizePx = 120
            val bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val cx = sizePx / 2f
            val cy = sizePx / 2f
            val radius = (sizePx / 2f) - 4.5f

            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.style = Paint.Style.FILL
            paint.color = android.graphics.Color.argb(10, 255, 255, 255)
            canvas.drawCircle(cx, cy, radius, paint)

            // The same Paint is reused. The fill was already drawn, so switching the style and
            // colour here affects only the ring.
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 1.5f
            paint.color = android.graphics.Color.argb(38, 220, 235, 255)
            canvas.drawCircle(cx, cy, radius, paint)

            val installedIcon = installedAiIcon(context, iconRes)
            val drawable = installedIcon ?: androidx.core.content.ContextCompat.getDrawable(context, iconRes)
            if (drawable != null) {
                val wrapped = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable).mutate()
                if (installedIcon == null) {
                    androidx.core.graphics.drawable.DrawableCompat.setTint(wrapped, android.graphics.Color.WHITE)
                }
                // 48 px gives a padding of 36 px; 52 px gives 34 px.
                val iconSize = if (installedIcon == null) 48 else 52
                val pad = (sizePx - iconSize) / 2
                wrapped.setBounds(pad, pad, pad + iconSize, pad + iconSize)
                wrapped.draw(canvas)
            }

            concentricTilesCache[iconRes] = bitmap
            bitmap
        }
    }
}

/**
 * Draws a solid white disc with a black-tinted icon in the middle. Unlike the other builders, it
 * never consults installedAiIcon.
 */
fun whiteCircleIconBitmap(context: Context, iconRes: Int): Bitmap {
    synchronized(whiteCircleTilesCache) {
        return whiteCircleTilesCache[iconRes] ?: run {
            val sizePx = 120
            val bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val cx = sizePx / 2f
            val cy = sizePx / 2f
            val radius = (sizePx / 2f) - 4.5f

            // Paint's default style is FILL, so the disc is solid.
            val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = android.graphics.Color.WHITE
            }
            canvas.drawCircle(cx, cy, radius, bgPaint)

            val drawable = androidx.core.content.ContextCompat.getDrawable(context, iconRes)
            if (drawable != null) {
                val wrapped = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable).mutate()
                androidx.core.graphics.drawable.DrawableCompat.setTint(wrapped, android.graphics.Color.BLACK)

                // 120 × 0.4 = 48 px, which leaves a padding of (120 - 48) / 2 = 36 px.
                val iconSize = (sizePx * 0.4f).toInt()
                val pad = (sizePx - iconSize) / 2
                wrapped.setBounds(pad, pad, pad + iconSize, pad + iconSize)
                wrapped.draw(canvas)
            }

            whiteCircleTilesCache[iconRes] = bitmap
            bitmap
        }
    }
}

/**
 * Lays out a padded, centred square panel that starts the quick action when tapped.
 * brightenMiddleCircle chooses between the deepseek circle drawables with a black icon and the
 * plain drawables with a white icon.
 */
@Composable
fun Ai1x1WidgetContent(
    iconRes: Int,
    label: String,
    actionId: String,
    brightenMiddleCircle: Boolean = true,
) {
    val scale = aiContentScale()
    val context = LocalContext.current
    // The colour is part of the cache key, so each variant builds and keeps its own icon bitmap.
    val iconColor = if (brightenMiddleCircle) Color.BLACK else Color.WHITE
    val iconBitmap = iconBitmapColored(context, iconRes, iconColor)
    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .padding(aiOuterPadding()),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = GlanceModifier
                .size(aiSquarePanelSize(80.dp))
                .background(
                    ImageProvider(
                        if (brightenMiddleCircle) R.drawable.wbg_ai_glass_circle_deepseek
                        else R.drawable.wbg_ai_glass_circle,
                    ),
                )
                .clickable(quickAction(actionId)),
            contentAlignment = Alignment.Center,
        ) {
            // Three nested circles: 62dp, then 44dp, then a 28dp icon, each multiplied by scale.
            // At scale 1.2 these become 74.4, 52.8 and 33.6dp. Unlike the outer panel, these sizes
            // are not clamped to the widget.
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
                        // The label is used as the accessibility description for the icon.
                        Image(
                            provider = ImageProvider(iconBitmap),
                            contentDescription = label,
                            modifier = GlanceModifier.size((28 * scale).dp),
                        )
                    }
                }
            } else {
                // The plain variant uses a single 46dp circle around the same 28dp icon.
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
