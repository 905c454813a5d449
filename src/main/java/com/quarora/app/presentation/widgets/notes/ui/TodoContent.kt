package com.quarora.app.presentation.widgets.notes.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.CheckBox
import androidx.glance.appwidget.CheckboxDefaults
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextDecoration
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.quarora.app.R
import com.quarora.app.core.ui.WidgetSizeTier
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.ui.widgetSizeTier
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.presentation.widgets.notes.EditTodoCallback
import com.quarora.app.presentation.widgets.notes.TodoItem
import com.quarora.app.presentation.widgets.notes.ToggleTodoCallback
import com.quarora.app.presentation.widgets.notes.appWidgetIdKey
import com.quarora.app.presentation.widgets.notes.TodoIdKey

/**
 * Builds the whole widget for one appWidgetId from the given tasks and style name. An empty list
 * shows a placeholder message instead of rows, while the header still shows "0/0".
 */
@Composable
fun TodoContent(items: List<TodoItem>, style: String, appWidgetId: Int) {
    val context = LocalContext.current
    val tier = widgetSizeTier()
    val widgetSize = LocalSize.current
    val fontScale = widgetFontScale()
    // Density turns dp into pixels for the bitmaps drawn below, so 24dp at density 2.5 becomes
    // 60px.
    val density = context.resources.displayMetrics.density
    val primaryTextColor = Color(WidgetThemeHelper.getPrimaryTextArgb(context))
    val secondaryTextColor = Color(WidgetThemeHelper.getSecondaryTextArgb(context))
    val baseCorner = WidgetThemeHelper.getCornerRadius(context)

    // Hybrid Style Mapping: White -> Glass fallback
    val effectiveStyle = if (style == "White") "Glass" else style

    // Any name not listed falls to white, and so does "Glass", which is also where "White" ends up
    // after the mapping above. Yellow and Amber share one accent.
    val accentColor = when (effectiveStyle) {
        "Yellow" -> Color(0xFFFDE047)
        "Amber" -> Color(0xFFFDE047)
        "Green" -> Color(0xFF4ADE80)
        "Rose" -> Color(0xFFFB7185)
        "Lavender" -> Color(0xFFC084FC)
        "Teal" -> Color(0xFF00F5D4)
        "Glass" -> Color.White
        else -> Color.White
    }

    // Sizes grow with tier and font scale but are capped per tier. A 1.3 scale on SMALL gives
    // 14.3, cut to 13, and the header title then uses one point less than this.
    val titleSize = when (tier) {
        WidgetSizeTier.SMALL -> (11 * fontScale).coerceAtMost(13f)
        WidgetSizeTier.LARGE -> (15 * fontScale).coerceAtMost(18f)
        else -> (13 * fontScale).coerceAtMost(15f)
    }
    // Task text follows the same scale-and-cap rule, so at scale 1.0 a LARGE widget uses 14 and
    // the default tier uses 12.
    val itemFontSize = when (tier) {
        WidgetSizeTier.SMALL -> (11 * fontScale).coerceAtMost(13f)
        WidgetSizeTier.LARGE -> (14 * fontScale).coerceAtMost(16f)
        else -> (12 * fontScale).coerceAtMost(14f)
    }
    val padding = when (tier) {
        WidgetSizeTier.SMALL -> 10.dp
        WidgetSizeTier.LARGE -> 18.dp
        else -> 14.dp
    }

    // Three tasks with one done give the chip text "1/3". No tasks give "0/0".
    val completedCount = items.count { it.isCompleted }
    val totalCount = items.size
    val countChipText = "$completedCount/$totalCount"

    // The widget size may be unspecified; fall back to 150dp
    val widthDp = try {
        // A NaN or non-positive width is treated as 150dp, and so is any exception thrown while
        // reading the size.
        widgetSize.width.value.let { if (it.isNaN() || it <= 0f) 150f else it }
    } catch (e: Exception) {
        150f
    }
    val heightDp = try {
        widgetSize.height.value.let { if (it.isNaN() || it <= 0f) 150f else it }
    } catch (e: Exception) {
        150f
    }
    // Pixels are clamped to 160..600. At density 3, 150dp gives 450px; at density 1 it gives 150,
    // which is raised to 160.
    val widthPx = (widthDp * density).toInt().coerceIn(160, 600)
    val heightPx = (heightDp * density).toInt().coerceIn(160, 600)

    // The outer box paints the transparent glass drawable behind everything and centres the padded
    // column.
    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(ImageProvider(R.drawable.wbg_glass_transparent)),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = GlanceModifier
                .fillMaxSize()
                .padding(padding),
            verticalAlignment = Alignment.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Header row: title + count chip + edit icon
            Row(
                modifier = GlanceModifier
                    .fillMaxWidth()
                    .clickable(
                        onClick = actionRunCallback<EditTodoCallback>(
                            parameters = actionParametersOf(
                                appWidgetIdKey to appWidgetId,
                            ),
                        ),
                    ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The whole header row is the tap target for EditTodoCallback, not only this
                // title, and the callback receives just the widget id. defaultWeight lets the
                // title take the width left after the chip and icon.
                Text(
                    text = "✓  To-Do List",
                    modifier = GlanceModifier.defaultWeight(),
                    style = TextStyle(
                        color = ColorProvider(Color.White),
                        fontSize = (titleSize - 1).sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily,
                    ),
                )

                // The chip background is the accent at 15% alpha, so the count sits in the
                // secondary text color over a faint tint of the style.
                Box(
                    modifier = GlanceModifier
                        .background(accentColor.copy(alpha = 0.15f))
                        .cornerRadius(10.dp)
                        .padding(horizontal = 6.dp, vertical = 2.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = countChipText,
                        style = TextStyle(
                            color = ColorProvider(secondaryTextColor),
                            fontSize = (itemFontSize * 0.8f).sp,
                            fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily,
                        ),
                    )
                }

                Spacer(modifier = GlanceModifier.width(6.dp))

                // remember is keyed on accent color and density, so the bitmap is repainted only
                // when the style or screen density changes, not on every recomposition.
                val editIconBitmap = remember(accentColor, density) {
                    renderEditIconBitmap(context, accentColor, density)
                }
                // The icon bitmap is 24dp in pixels and is shown in a 24dp box, so it maps one to
                // one onto the screen.
                Image(
                    provider = ImageProvider(editIconBitmap),
                    contentDescription = "Edit",
                    modifier = GlanceModifier
                        .width(24.dp)
                        .height(24.dp)
                        .padding(bottom = 2.dp),
                )
            }

            Spacer(modifier = GlanceModifier.height(12.dp))

            // Task list fills the remaining space
            val listModifier = GlanceModifier.fillMaxWidth().defaultWeight()
            // defaultWeight makes the list take whatever height the header and spacer leave, and
            // tasks beyond that height scroll inside it.
            LazyColumn(
                modifier = listModifier,
                horizontalAlignment = Alignment.Start,
            ) {
                if (items.isEmpty()) {
                    item {
                        Box(
                            modifier = GlanceModifier
                                .fillMaxWidth()
                                .padding(top = 16.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                text = "No tasks yet",
                                style = TextStyle(
                                    color = ColorProvider(secondaryTextColor),
                                    fontSize = itemFontSize.sp,
                                    fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily,
                                ),
                            )
                        }
                    }
                } else {
                    // Each row's item id is derived from the hash of the task's id, so a row keeps
                    // its identity across updates as long as the task's id does.
                    items(items.size, itemId = { index -> items[index].id.hashCode().toLong() }) { index ->
                        val item = items[index]
                        TodoItemRow(
                            item = item,
                            appWidgetId = appWidgetId,
                            accentColor = accentColor,
                            secondaryTextColor = secondaryTextColor,
                            primaryTextColor = primaryTextColor,
                            itemFontSize = itemFontSize,
                        )
                    }
                }
            }
        }
    }
}

/**
 * One tappable task line: a checkbox and up to two lines of text, styled by whether the task is
 * completed.
 */
@Composable
private fun TodoItemRow(
    item: TodoItem,
    appWidgetId: Int,
    accentColor: Color,
    secondaryTextColor: Color,
    primaryTextColor: Color,
    itemFontSize: Float,
) {
    // The row click passes both the task id and the widget id to ToggleTodoCallback, so the
    // callback can tell which task to flip in which widget.
    Row(
        modifier = GlanceModifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .clickable(
                onClick = actionRunCallback<ToggleTodoCallback>(
                    parameters = actionParametersOf(
                        TodoIdKey to item.id,
                        appWidgetIdKey to appWidgetId,
                    ),
                ),
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With onCheckedChange null the checkbox has no action of its own. It only mirrors
        // isCompleted, and toggling relies on the row's click action.
        CheckBox(
            checked = item.isCompleted,
            onCheckedChange = null,
            modifier = GlanceModifier.padding(end = 10.dp),
            colors = CheckboxDefaults.colors(
                checkedColor = ColorProvider(accentColor),
                uncheckedColor = ColorProvider(accentColor.copy(alpha = 0.6f))
            )
        )
        // Finished tasks switch to the secondary color with a strike-through. Open tasks use the
        // theme's primary color.
        Text(
            text = item.text,
            style = TextStyle(
                color = ColorProvider(if (item.isCompleted) secondaryTextColor else primaryTextColor),
                fontSize = itemFontSize.sp,
                textDecoration = if (item.isCompleted) TextDecoration.LineThrough else TextDecoration.None,
                fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily,
            ),
            maxLines = 2,
        )
    }
}

/**
 * Paints the header's edit icon: a faint accent disc with an outlined pencil on top, 24dp on each
 * side scaled by density.
 */
private fun renderEditIconBitmap(context: Context, accentColor: Color, density: Float): Bitmap {
    // coerceAtLeast(1) keeps the bitmap from getting a zero side, which createBitmap rejects.
    val size = (24f * density).toInt().coerceAtLeast(1)
    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)

    val centerX = size / 2f
    val centerY = size / 2f
    // The disc radius is 90% of half the side, leaving a small margin. A 66px bitmap gets a 29.7px
    // radius.
    val circleR = size / 2f * 0.9f
    
    val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = accentColor.copy(alpha = 0.15f).toArgb()
        style = Paint.Style.FILL
    }
    canvas.drawCircle(centerX, centerY, circleR, circlePaint)

    // Stroke width and all pencil lengths are dp times density, so the icon keeps its proportions
    // on every screen.
    val strokeWidth = 1.0f * density
    val pencilPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = accentColor.toArgb()
        style = Paint.Style.STROKE
        this.strokeWidth = strokeWidth
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    
    // Draw pencil shape rotated by 45 degrees
    canvas.save()
    // Moving the origin to the centre first makes the -45 degree rotation turn the pencil about
    // the middle of the icon. The later restore undoes both transforms.
    canvas.translate(centerX, centerY)
    canvas.rotate(-45f)
    
    // Before the rotation the pencil lies along the vertical axis, from -5.5dp to +5.5dp and 3dp
    // wide.
    val pLen = 11f * density
    val pWidth = 3.0f * density
    val pStart = -pLen / 2f
    val pEnd = pLen / 2f
    
    // Body
    val bodyBottom = pEnd - (2.5f * density)
    // The body rectangle stops 2.5dp short of the far end, leaving that span for the tip. At
    // density 2 it runs from -11px to 6px, and the tip from 6px to 11px.
    val left = -pWidth / 2f
    val right = pWidth / 2f
    canvas.drawRect(left, pStart, right, bodyBottom, pencilPaint)
    
    // Ferrule/Wrap line
    val wrapY1 = pStart + (1.25f * density)
    // The wrap line crosses the body 1.25dp in from its top end.
    canvas.drawLine(left, wrapY1, right, wrapY1, pencilPaint)
    
    // Triangular Tip
    val tipPath = Path().apply {
        // The tip triangle joins the body's two bottom corners to a point on the axis at pEnd.
        moveTo(left, bodyBottom)
        lineTo(0f, pEnd)
        lineTo(right, bodyBottom)
        close()
    }
    canvas.drawPath(tipPath, pencilPaint)
    
    canvas.restore()

    return bitmap
}

/**
 * Paints a tick mark of size dp in the given color with a 1.8dp stroke. Both curves are placed by
 * fractions of the bitmap side, so the shape scales with it.
 */
private fun renderHeaderTickBitmap(context: Context, color: Color, density: Float, size: Float): Bitmap {
    val pxSize = (size * density).toInt().coerceAtLeast(1)
    val bitmap = Bitmap.createBitmap(pxSize, pxSize, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)

    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color.toArgb()
        style = Paint.Style.STROKE
        strokeWidth = 1.8f * density
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    val path = Path().apply {
        // The path starts 20% across and halfway down, dips to (45%, 74%), then rises to (80%,
        // 26%). For a 20px bitmap that is (4,10), then (9,14.8), then (16,5.2).
        moveTo(pxSize * 0.2f, pxSize * 0.5f)
        quadTo(pxSize * 0.35f, pxSize * 0.68f, pxSize * 0.45f, pxSize * 0.74f)
        quadTo(pxSize * 0.62f, pxSize * 0.45f, pxSize * 0.8f, pxSize * 0.26f)
    }

    canvas.drawPath(path, paint)
    return bitmap
}

/**
 * Paints a rounded dark card with a soft shadow, a gradient fill tinted by the note style, and two
 * thin light outlines, at the given pixel width and height.
 */
private fun renderTodoGlassBackground(
    context: Context,
    noteStyle: String,
    widthPx: Int,
    heightPx: Int,
    @Suppress("UNUSED_PARAMETER") baseCornerRadiusPx: Float,
): Bitmap {
    // widthPx and heightPx must be positive, or createBitmap fails.
    val bitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)

    // Every measure is relative to a 180px-wide reference. A 360px bitmap gets scale 2, a 12px
    // inset and a 32px corner radius.
    val scale = widthPx / 180f
    val actualPadding = 6f * scale
    val left = actualPadding
    val top = actualPadding
    val right = widthPx - actualPadding
    val bottom = heightPx - actualPadding
    val cardRadius = 16f * scale

    val path = Path().apply {
        addRoundRect(left, top, right, bottom, cardRadius, cardRadius, Path.Direction.CW)
    }

    val noteAccentColor = when (noteStyle) {
        "Yellow" -> Color(0xFFFDE047)
        "Amber" -> Color(0xFFFDE047)
        "Green" -> Color(0xFF4ADE80)
        "Rose" -> Color(0xFFFB7185)
        "Lavender" -> Color(0xFFC084FC)
        "Teal" -> Color(0xFF00F5D4)
        "Glass" -> Color.White
        else -> Color.White
    }

    val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.Black.copy(alpha = 0.08f).toArgb()
        style = Paint.Style.FILL
    }
    // The shadow is the card shape shifted 1 right and 3 down in scaled units. It is drawn first,
    // so the card covers all of it except a sliver along the lower and right edges.
    val shadowPath = Path().apply {
        addRoundRect(
            left + 1f * scale,
            top + 3f * scale,
            right + 1f * scale,
            bottom + 3f * scale,
            cardRadius,
            cardRadius,
            Path.Direction.CW
        )
    }
    canvas.drawPath(shadowPath, shadowPaint)

    val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // The gradient runs corner to corner with stops at 0, 0.7 and 1. For "Glass" the last two
        // colors match. Any other style ends in the accent at 18% alpha, which tints only the
        // lower-right corner.
        shader = LinearGradient(
            left, top, right, bottom,
            intArrayOf(
                0xFF2A2A2A.toInt(),
                0xFF121212.toInt(),
                if (noteStyle == "Glass") 0xFF121212.toInt() else noteAccentColor.copy(alpha = 0.18f).toArgb()
            ),
            floatArrayOf(0f, 0.7f, 1f),
            Shader.TileMode.CLAMP
        )
        style = Paint.Style.FILL
    }
    canvas.drawPath(path, fillPaint)

    val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.White.copy(alpha = 0.08f).toArgb()
        style = Paint.Style.STROKE
        strokeWidth = 1f * scale
    }
    // The border and the highlight stroke the same outline one after the other, so their alphas
    // stack on a single line.
    canvas.drawPath(path, borderPaint)

    val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.White.copy(alpha = 0.15f).toArgb()
        style = Paint.Style.STROKE
        strokeWidth = 1f * scale
    }
    canvas.drawPath(path, highlightPaint)

    return bitmap
}
