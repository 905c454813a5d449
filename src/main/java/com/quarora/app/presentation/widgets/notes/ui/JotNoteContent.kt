/*
 * Draws a Glance app widget for a note by painting everything into one ARGB bitmap and showing it
 * as a single full-size Image; tapping it runs EditJotNoteCallback with the widget id.
 * JotNoteContent turns the widget size and the screen density into a pixel size and remembers the
 * bitmap, keyed on the note's text, style and title and on that size. The renderer scales every
 * measurement from one unit, the width divided by 180. It draws in a fixed order: card, tape,
 * heading with checkbox icon and pin, date row, then the body text with a curve under it. One
 * Paint object is reused for the shapes, so each step sets the fields it needs before drawing.
 */
package com.quarora.app.presentation.widgets.notes.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize
import com.quarora.app.core.util.PoppinsTypefaceHelper
import com.quarora.app.presentation.widgets.notes.EditJotNoteCallback
import com.quarora.app.presentation.widgets.notes.JotNoteConfig
import com.quarora.app.presentation.widgets.notes.appWidgetIdKey
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Renders the Jot Note widget as a notebook-page sticky note bitmap drawn at
 * the widget's size (clamped to 160..600 px per side), with washi tape, pin,
 * title, date and the note text.
 */
@Composable
fun JotNoteContent(config: JotNoteConfig, appWidgetId: Int) {
    val context = LocalContext.current
    val size = LocalSize.current
    val density = context.resources.displayMetrics.density
    // LocalSize gives dp values. An unspecified or zero dimension (NaN or not positive) falls back
    // to 150 dp, and so does any exception thrown while reading it.
    val widthPx = (
        try {
            size.width.value.takeIf { !it.isNaN() && it > 0f } ?: 150f
        } catch (_: Exception) {
            150f
        }
        )
    val heightPx = try {
        size.height.value
            .takeIf { !it.isNaN() && it > 0f }
            ?: 150f
    } catch (_: Exception) {
        150f
    }
    // Converts dp to pixels and clamps each side on its own. For example, 250×110 dp at density 3
    // gives 750×330 px, which becomes 600×330 after clamping.
    val bitmapWidth = ((widthPx * density).toInt()).coerceIn(160, 600)
    val bitmapHeight = ((heightPx * density).toInt()).coerceIn(160, 600)
    // The bitmap is only re-rendered when one of these keys changes. The date is read inside the
    // renderer, so it is not one of the keys.
    val bitmap = remember(config.text, config.style, config.title, bitmapWidth, bitmapHeight) {
        renderPremiumNotebookStickyNote(context, config, bitmapWidth, bitmapHeight)
    }

    // The whole widget is one tap target; the widget id travels to EditJotNoteCallback as the
    // appWidgetIdKey parameter.
    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .clickable(
                actionRunCallback<EditJotNoteCallback>(
                    parameters = actionParametersOf(appWidgetIdKey to appWidgetId),
                )
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The note text doubles as the accessibility description of the rendered image.
        Image(
            provider = ImageProvider(bitmap),
            contentDescription = config.text,
            modifier = GlanceModifier.fillMaxSize(),
        )
    }
}

private fun renderPremiumNotebookStickyNote(
    context: Context,
    config: JotNoteConfig,
    width: Int,
    height: Int,
): Bitmap {
    // Allocation sits outside the try, so a failure to create the bitmap propagates to the caller
    // instead of being swallowed.
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    try {
        val canvas = Canvas(bitmap)
        val base = width.toFloat()
        // Everything is laid out on a 180-unit-wide grid. At 360 px, unit is 2, so left is 16, top
        // is 32, right is 344 and the corner radius is 32.
        val unit = base / 180f

        // "White" is drawn as "Glass", and Glass uses white for both gradient colors. Any unknown
        // style falls to the else branch and also gets white.
        val cardStyle = if (config.style == "White") "Glass" else config.style
        val grad1 = when (cardStyle) {
            "Yellow" -> Color(0xFFFDE047); "Green" -> Color(0xFF10B981)
            "Teal" -> Color(0xFF00F5D4); "Rose" -> Color(0xFFEC4899)
            "Lavender" -> Color(0xFFC084FC); "Amber" -> Color(0xFFFDE047)
            "Glass" -> Color.White; else -> Color.White
        }
        val grad2 = if (cardStyle == "Glass") Color.White else grad1
        // The tape uses the same colors as grad1 but with a fixed partial alpha, so the tape shows
        // the card through it.
        val tapeTint = when (cardStyle) {
            "Yellow" -> Color(0xF2FDE047); "Green" -> Color(0xF210B981)
            "Teal" -> Color(0xF200F5D4); "Rose" -> Color(0xF2EC4899)
            "Lavender" -> Color(0xF2C084FC); "Amber" -> Color(0xF2FDE047)
            "Glass" -> Color(0xF2FFFFFF); else -> Color(0xF2FFFFFF)
        }

        val left = 8f * unit
        val top = 16f * unit
        val right = base - left
        // Bottom uses the real height, but the insets are scaled from the width, so tall and short
        // widgets keep the same margin sizes.
        val bottom = height - 8f * unit
        val cardRadius = 16f * unit
        val contentInset = 14f * unit

        val cardPath = Path().apply {
            addRoundRect(left, top, right, bottom, cardRadius, cardRadius, Path.Direction.CW)
        }
        canvas.drawPath(cardPath, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // The fill runs diagonally from the top-left to the bottom-right corner over three
            // stops. Only the last stop carries the style color, at 16% alpha, except for Glass.
            shader = LinearGradient(
                left,
                top,
                right,
                bottom,
                intArrayOf(
                    Color(0x28FFFFFF).toArgb(),
                    Color(0x14FFFFFF).toArgb(),
                    if (cardStyle == "Glass") Color(0x14FFFFFF).toArgb() else grad1.copy(alpha = 0.16f).toArgb(),
                ),
                floatArrayOf(0f, 0.5f, 1f),
                Shader.TileMode.CLAMP,
            )
            style = Paint.Style.FILL
        })
        val tapePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

        canvas.save()
        // The tilt is scoped by save/restore, so only the tape is rotated; it pivots just above
        // the card's top edge, on the horizontal center.
        canvas.rotate(-2.5f, base / 2f, top - unit)
        val tapeW = 54f * unit; val tapeH = 13f * unit
        val tapeX = (base - tapeW) / 2f; val tapeY = top - 7.5f * unit
        tapePaint.color = tapeTint.toArgb()
        canvas.drawRoundRect(tapeX, tapeY, tapeX + tapeW, tapeY + tapeH, 1.5f * unit, 1.5f * unit, tapePaint)
        tapePaint.apply { color = Color.White.copy(alpha = 0.28f).toArgb(); style = Paint.Style.STROKE; strokeWidth = 1f * unit }
        canvas.drawLine(tapeX + 4f * unit, tapeY + 3f * unit, tapeX + tapeW - 4f * unit, tapeY + 3f * unit, tapePaint)
        canvas.restore()

        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = PoppinsTypefaceHelper.getByWeight(context, "medium"); textSize = 11.5f * unit; color = Color.White.toArgb()
        }
        // Baseline of the heading text. Adding half of ascent plus descent (ascent is negative)
        // gives the visual middle of the glyphs, which is used to center the checkbox and the pin
        // on the text.
        val heading = top + 15f * unit + 11.5f * unit
        val headingText = "Sticky Note"
        val headingCenterY = heading + (textPaint.fontMetrics.ascent + textPaint.fontMetrics.descent) / 2f
        val checkboxSize = 11.5f * unit * 0.85f
        val checkboxLeft = left + contentInset
        val checkboxTop = headingCenterY - checkboxSize / 2f
        tapePaint.apply {
            color = Color.White.toArgb(); style = Paint.Style.STROKE
            strokeWidth = 1f * unit; strokeCap = Paint.Cap.ROUND
        }
        canvas.drawRoundRect(
            checkboxLeft,
            checkboxTop,
            checkboxLeft + checkboxSize,
            checkboxTop + checkboxSize,
            1.5f * unit,
            1.5f * unit,
            tapePaint,
        )
        canvas.drawLine(
            checkboxLeft + checkboxSize * 0.2f,
            checkboxTop + checkboxSize * 0.35f,
            checkboxLeft + checkboxSize * 0.8f,
            checkboxTop + checkboxSize * 0.35f,
            tapePaint,
        )
        canvas.drawLine(
            checkboxLeft + checkboxSize * 0.2f,
            checkboxTop + checkboxSize * 0.65f,
            checkboxLeft + checkboxSize * 0.6f,
            checkboxTop + checkboxSize * 0.65f,
            tapePaint,
        )
        // Space left for the title between the checkbox and the pin area. With unit 2 it is
        // 344−28−40−44−19.55−12 ≈ 200 px; if that drops to zero or below, the title is drawn
        // without ellipsizing.
        val titleMaxWidth = (right - contentInset - 20f * unit - checkboxLeft - checkboxSize - 6f * unit).coerceAtLeast(0f)
        // A blank title falls back to the default heading text.
        val displayTitle = if (config.title.isBlank()) headingText else config.title
        val renderedTitle = if (titleMaxWidth > 0) {
            TextUtils.ellipsize(displayTitle, textPaint, titleMaxWidth, TextUtils.TruncateAt.END).toString()
        } else {
            displayTitle
        }
        canvas.drawText(renderedTitle, checkboxLeft + checkboxSize + 6f * unit, heading, textPaint)

        val pinRadius = 10f * unit
        val pinCenterX = right - contentInset - pinRadius
        // The pin is drawn in a translated and rotated frame, so the rectangle, line and triangle
        // below use coordinates around (0,0) and come out tilted 45° counterclockwise.
        val pinCenterY = headingCenterY - 2f * unit
        tapePaint.apply { color = grad2.copy(alpha = 0.15f).toArgb(); style = Paint.Style.FILL }
        canvas.drawCircle(pinCenterX, pinCenterY, pinRadius, tapePaint)

        canvas.save()
        canvas.translate(pinCenterX, pinCenterY)
        canvas.rotate(-45f)
        tapePaint.apply {
            color = grad2.toArgb(); style = Paint.Style.STROKE; strokeWidth = 1f * unit
            strokeCap = Paint.Cap.ROUND; strokeJoin = Paint.Join.ROUND
        }
        val pinWidth = 2.5f * unit
        canvas.drawRect(
            -pinWidth / 2f,
            -pinRadius / 2f,
            pinWidth / 2f,
            pinRadius / 2f - pinWidth,
            tapePaint,
        )
        canvas.drawLine(
            -pinWidth / 2f,
            -pinRadius / 2f + 1.25f * unit,
            pinWidth / 2f,
            -pinRadius / 2f + 1.25f * unit,
            tapePaint,
        )
        // The closed triangle forms the pin tip below the shaft. With the paint still set to
        // STROKE it is outlined, not filled.
        val pinPath = Path().apply {
            moveTo(-pinWidth / 2f, pinRadius / 2f - pinWidth)
            lineTo(0f, pinRadius / 2f)
            lineTo(pinWidth / 2f, pinRadius / 2f - pinWidth)
            close()
        }
        canvas.drawPath(pinPath, tapePaint)
        canvas.restore()

        // Locale.US keeps the month abbreviation in English whatever the device locale.
        val dateString = SimpleDateFormat("dd MMM yyyy", Locale.US).format(Date())
        val dateColor = Color.White
        val dateTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = PoppinsTypefaceHelper.getByWeight(context, "regular"); textSize = 9.5f * unit; color = dateColor.toArgb()
        }
        // The date row sits 12 units above the card bottom; the calendar icon reuses the
        // checkbox's left edge so both icons line up.
        val dateY = bottom - 12f * unit
        val dateCenterY = dateY + (dateTextPaint.fontMetrics.ascent + dateTextPaint.fontMetrics.descent) / 2f
        val calSize = 8.5f * unit
        val calTop = dateCenterY - calSize / 2f
        tapePaint.apply { color = dateColor.toArgb(); style = Paint.Style.STROKE; strokeWidth = 1f * unit; strokeCap = Paint.Cap.ROUND }
        canvas.drawRoundRect(
            checkboxLeft,
            calTop,
            checkboxLeft + calSize,
            calTop + calSize,
            1.5f * unit,
            1.5f * unit,
            tapePaint,
        )
        canvas.drawLine(checkboxLeft, calTop + calSize * 0.35f, checkboxLeft + calSize, calTop + calSize * 0.35f, tapePaint)
        // These two short lines rise above the calendar square's top edge as its rings, at 28% and
        // 72% of its width.
        canvas.drawLine(
            checkboxLeft + calSize * 0.28f,
            calTop - 1.5f * unit,
            checkboxLeft + calSize * 0.28f,
            calTop + 1f * unit,
            tapePaint,
        )
        canvas.drawLine(
            checkboxLeft + calSize * 0.72f,
            calTop - 1.5f * unit,
            checkboxLeft + calSize * 0.72f,
            calTop + 1f * unit,
            tapePaint,
        )
        canvas.drawText(dateString, checkboxLeft + calSize + 6f * unit, dateY, dateTextPaint)

        val bodyTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = PoppinsTypefaceHelper.getByWeight(context, "light"); textSize = 9.5f * unit
            color = Color.White.toArgb()
        }
        val textPadding = 26f * unit
        // Text width leaves 26 units of padding on each side of the card. At 360 px that is 328 −
        // 104 = 224 px; at zero or less, the body and curve are skipped.
        val usableWidth = (right - left - textPadding * 2).toInt()
        if (usableWidth > 0) {
            val bodyTop = top + 38f * unit
            val bodyBottom = bottom - 25f * unit
            val bodyMaxHeight = (bodyBottom - bodyTop - 12f * unit).coerceAtLeast(0f)
            val lineExtra = 1.25f
            val lineHeightPx = bodyTextPaint.fontSpacing * lineExtra
            // Lines that fit in the body area, clamped to 1..5. With height 360 and unit 2,
            // bodyMaxHeight is 294−108−24 = 162. If fontSpacing were 20, a line would take 25 px,
            // giving 6 lines, clamped to 5.
            val maxLines = ((if (lineHeightPx > 0f) (bodyMaxHeight / lineHeightPx).toInt() else 1))
                .coerceIn(1, 5)
            val staticLayout = StaticLayout.Builder.obtain(
                config.text, 0, config.text.length, bodyTextPaint, usableWidth,
            )
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .setLineSpacing(0f, lineExtra).setMaxLines(maxLines)
                .setEllipsize(TextUtils.TruncateAt.END).build()
            val blockX = left + textPadding
            val blockHeight = staticLayout.height.toFloat()
            val extraSpace = bodyMaxHeight - blockHeight
            // Centers the block in the spare height, shifted down by 6 units, then clamps it so it
            // starts no higher than bodyTop and ends no lower than bodyBottom when it fits. A
            // block taller than the area starts at bodyTop, and the clip cuts off the overflow.
            val bodyStartY = (bodyTop + 6f * unit + extraSpace / 2f)
                .coerceIn(bodyTop, (bodyBottom - blockHeight).coerceAtLeast(bodyTop))

            canvas.save()
            canvas.clipRect(left, bodyTop, right, bodyBottom)
            canvas.translate(blockX, bodyStartY)
            staticLayout.draw(canvas)
            canvas.restore()

            // The curve sits 4 units under the text and never goes below bodyBottom. It spans the
            // middle 44% of the card width, and its control point is 3 units higher, so it bows
            // upward.
            val burstCenterY = (bodyStartY + blockHeight + 4f * unit).coerceAtMost(bodyBottom)
            val burstStart = left + 0.28f * (right - left)
            val burstMid = left + 0.50f * (right - left)
            val burstEnd = right - 0.28f * (right - left)
            val pathBurst = Path().apply {
                moveTo(burstStart, burstCenterY)
                quadTo(burstMid, burstCenterY - 3.0f * unit, burstEnd, burstCenterY)
            }
            tapePaint.apply {
                color = grad1.copy(alpha = 0.45f).toArgb(); style = Paint.Style.STROKE
                strokeWidth = 1.3f * unit; strokeCap = Paint.Cap.ROUND
            }
            canvas.save()
            canvas.clipRect(left, bodyTop, right, bodyBottom)
            canvas.drawPath(pathBurst, tapePaint)
            canvas.restore()
        }
    } catch (_: Exception) {
        // Return the transparent bitmap allocated above.
    }
    return bitmap
}
