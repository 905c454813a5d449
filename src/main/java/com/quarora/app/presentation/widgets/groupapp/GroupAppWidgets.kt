/*
 * Builds the Glance layout for a home-screen widget that shows a group of app shortcuts, and turns
 * installed app icons into round bitmaps. GroupAppContent resolves a theme color from the group's
 * color string and builds one config-opening action. It then lays out the apps in a single row
 * when there are two or three, or otherwise in rows chunked by columnCount, drawing each slot with
 * AppShortcutItem. A slot whose package is empty or "none" becomes a placeholder that runs the
 * config action, and every other slot launches its app through LaunchAppCallback. getAppIconBitmap
 * keeps its round icons per package name in a shared LruCache.
 */
package com.quarora.app.presentation.widgets.groupapp

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.LruCache
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.GlanceModifier
import androidx.glance.action.Action
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.quarora.app.R
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.util.WidgetThemeHelper

/**
 * Holds at most 32 bitmaps keyed by package name, because LruCache's default sizeOf counts
 * entries, and evicts the least recently used; only getAppIconBitmap reads or writes it.
 */
private val appIconBitmapCache = LruCache<String, Bitmap>(32)

/**
 * Draws one square badge of badgeSize * scale dp with corner radius badgeRadius * scale, so the
 * defaults at scale 1.2 give a 66 dp badge with 33.6 dp corners.
 */
@Composable
fun AppShortcutItem(
    app: GroupAppInfo,
    scale: Float,
    accentColor: androidx.compose.ui.graphics.Color,
    placeholderAction: Action = actionRunCallback<OpenConfigCallback>(actionParametersOf()),
    badgeSize: Int = 55,
    badgeRadius: Int = 28
) {
    // This one flag picks the background, the click action and the content, so a placeholder never
    // tries to launch a package.
    val isPlaceholder = app.pkg.isEmpty() || app.pkg == "none"
    Box(
        modifier = GlanceModifier
            .size((badgeSize * scale).dp)
            .background(if (isPlaceholder) androidx.glance.ImageProvider(R.drawable.chip_badge_bg) else androidx.glance.ImageProvider(R.drawable.wbg_glass_transparent))
            .cornerRadius((badgeRadius * scale).dp)
            .padding((6 * scale).dp)
            .clickable(
                if (isPlaceholder) placeholderAction
                else actionRunCallback<LaunchAppCallback>(
                    actionParametersOf(
                        LaunchAppCallback.PackageNameKey to app.pkg,
                        LaunchAppCallback.AppNameKey to app.name
                    )
                )
            ),
        contentAlignment = Alignment.Center
    ) {
        // The content falls back in order: an add icon for a placeholder, then the app's bitmap,
        // then its emoji as text.
        if (isPlaceholder) {
            Image(
                provider = androidx.glance.ImageProvider(R.drawable.ic_add),
                contentDescription = "Add App",
                modifier = GlanceModifier.size((18 * scale).dp),
                colorFilter = androidx.glance.ColorFilter.tint(androidx.glance.unit.ColorProvider(androidx.compose.ui.graphics.Color.White.copy(alpha = 0.7f)))
            )
        } else if (app.icon != null) {
            Image(
                provider = ImageProvider(app.icon),
                contentDescription = app.name,
                modifier = GlanceModifier.fillMaxSize()
            )
        } else {
            Text(app.emoji, style = TextStyle(fontSize = (20 * scale).sp))
        }
    }
}

@Composable
fun GroupAppContent(
    title: String,
    apps: List<GroupAppInfo>,
    appCount: Int,
    columnCount: Int,
    groupColor: String,
    backgroundEnabled: Boolean = true,
    backgroundStyle: Int = 0,
    appWidgetId: Int = 0,
    receiverClass: String = ""
) {
    // Keeps the scale at 1 or above, so larger font settings enlarge the widget and smaller ones
    // never shrink it.
    val scale = widgetFontScale().coerceAtLeast(1.0f)

    // Named colors are checked first. A "#" string goes to parseColor, which throws on malformed
    // input and lands in the catch as white. A numeric string is read as an ARGB int, so
    // "-16711936" is opaque green.
    val themeColor = try {
        when {
            groupColor == "orange" -> androidx.compose.ui.graphics.Color(0xFFFF991F)
            groupColor == "purple" -> androidx.compose.ui.graphics.Color(0xFFE040FB)
            groupColor == "yellow" -> androidx.compose.ui.graphics.Color(0xFFFACC15)
            groupColor == "teal" -> androidx.compose.ui.graphics.Color(0xFF0F9D8A)
            groupColor.startsWith("#") -> androidx.compose.ui.graphics.Color(android.graphics.Color.parseColor(groupColor))
            groupColor.toIntOrNull() != null -> androidx.compose.ui.graphics.Color(groupColor.toInt())
            else -> androidx.compose.ui.graphics.Color.White
        }
    } catch (e: Exception) {
        androidx.compose.ui.graphics.Color.White
    }

    // A widget id of 0 or an empty receiver class counts as unset, and then the callback gets no
    // parameters at all.
    val fillAction = if (appWidgetId != 0 && receiverClass.isNotEmpty()) {
        actionRunCallback<OpenConfigCallback>(
            actionParametersOf(
                OpenConfigCallback.AppWidgetIdKey to appWidgetId,
                OpenConfigCallback.ReceiverClassKey to receiverClass
            )
        )
    } else {
        actionRunCallback<OpenConfigCallback>(actionParametersOf())
    }

    // Makes the whole widget area, including the 6 dp margin, open the config when the tap misses
    // a badge.
    val fillMod = androidx.glance.GlanceModifier.fillMaxSize().clickable(fillAction).padding(6.dp)

    Box(
        modifier = fillMod,
        contentAlignment = Alignment.Center
    ) {
        // The helper applies the chosen background over a modifier that is itself clickable, so
        // taps on the padded panel open the config too.
        val mod = WidgetThemeHelper.groupAppWidgetBackground(
            backgroundEnabled, backgroundStyle,
            GlanceModifier.fillMaxSize().clickable(fillAction)
        )
            .padding(horizontal = 12.dp, vertical = 8.dp)
        Box(
            modifier = mod,
            contentAlignment = Alignment.Center
        ) {
            Column(
                verticalAlignment = Alignment.CenterVertically,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A blank title drops both the text and the 4 dp spacer below it, so the apps move
                // up.
                if (title.isNotBlank()) {
                    Text(
                        title,
                        modifier = GlanceModifier.clickable(fillAction),
                        style = TextStyle(
                            color = ColorProvider(themeColor),
                            fontSize = (12 * scale).sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                            )
                    )
                    Spacer(modifier = GlanceModifier.height((4 * scale).dp))
                }

                // Two or three apps always sit in one row whatever columnCount is, with a gap of
                // 24 for two and 12 for three. appCount only picks the layout, and every entry in
                // apps is still drawn.
                if (appCount == 2 || appCount == 3) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        val gap = if (appCount == 2) 24 else 12
                        apps.forEachIndexed { index, info ->
                            if (index > 0) Spacer(modifier = GlanceModifier.width((gap * scale).dp))
                            AppShortcutItem(info, scale, themeColor, fillAction)
                        }
                    }
                } else {
                    Column(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // chunked throws for a columnCount of 0 or less. With three columns, 6
                        // apps give two full rows and 5 give rows of 3 and 2, and the shorter last
                        // row is centered.
                        val rows = apps.chunked(columnCount)
                        val hasMultipleRows = rows.size > 1
                        rows.forEachIndexed { rowIndex, row ->
                            if (rowIndex > 0) {
                                Spacer(modifier = GlanceModifier.height((8 * scale).dp))
                            }
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                row.forEachIndexed { colIndex, info ->
                                    if (colIndex > 0) {
                                        // Fewer columns get wider gaps, so two columns keep 24 dp
                                        // between badges at scale 1.
                                        val gap = when (columnCount) {
                                            2 -> 24
                                            3 -> 18
                                            else -> 12
                                        }
                                        Spacer(modifier = GlanceModifier.width((gap * scale).dp))
                                    }
                                    // Only a multi-row, three-column grid shrinks the badges to 38
                                    // with radius 21, for example 38 dp instead of 55 dp at scale
                                    // 1; single rows keep the default size.
                                    val reduceForThree = hasMultipleRows && columnCount == 3
                                    if (reduceForThree) {
                                        AppShortcutItem(info, scale, themeColor, fillAction, 38, 21)
                                    } else {
                                        AppShortcutItem(info, scale, themeColor, fillAction)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Returns the cached bitmap when there is one, or else renders the installed icon into a circle.
 * Any exception, such as an uninstalled package, returns null, and nothing is cached for it, so
 * the next call tries again.
 */
fun getAppIconBitmap(context: Context, packageName: String): Bitmap? {

    // Return cached bitmap if available
    appIconBitmapCache.get(packageName)?.let { return it }

    return try {
        val drawable = context.packageManager.getApplicationIcon(packageName)

        // Drawables with no intrinsic size report -1, so 144 px is used for that side instead.
        val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 144
        val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 144

        // Rasterizes the drawable at full bounds first, so the mask can then be applied pixel by
        // pixel.
        val sourceBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(sourceBitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)

        val outBitmap =
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val mCanvas = Canvas(outBitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        // Circular mask; the icon is then drawn only where the circle is
        mCanvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f, paint)

        // SRC_IN keeps icon pixels only where the anti-aliased circle is opaque. A 200 x 100 icon
        // gets a centered circle of radius 50, and its sides are cut away.
        paint.xfermode =
            PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        mCanvas.drawBitmap(sourceBitmap, 0f, 0f, paint)

        // Cache the result
        appIconBitmapCache.put(packageName, outBitmap)

        // The first successful call stores this bitmap, so later calls for the same package return
        // the same instance until it is evicted.
        outBitmap
    } catch (e: Exception) {
        null
    }
}
