/*
 * Pushes a freshly drawn compass image for a given heading to every placed compass home-screen
 * widget. A lazily built variant table pairs each widget receiver class with a drawing function.
 * updateAllDirect walks that table, looks up the placed widget ids for each receiver and reads
 * each widget's saved customization. For each id it draws a bitmap, builds a layout holding the
 * image, a tap that opens the editor and the chosen background, then sends that layout to the
 * widget host. The variant table is the only state kept, and callers supply the heading on every
 * call.
 */
package com.quarora.app.presentation.widgets.compass

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.widget.RemoteViews

import com.quarora.app.R
import com.quarora.app.presentation.main.MainActivity
import com.quarora.app.presentation.widgets.compass.designs.ACTION_EDIT_COMPASS_WIDGET
import com.quarora.app.presentation.widgets.compass.designs.CompassDigitalPurpleWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.CompassDigitalWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.CompassRedWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.CompassRosePurpleWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.CompassRoseWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.CompassRoundWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.CompassSquarePurpleWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.CompassSquareWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.MicroCompassWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.NavigationHudWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.RadialCompassWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.VerticalCompassWidgetReceiver

/**
 * Updates all Compass widgets directly with a freshly drawn compass bitmap.
 *
 * Per-widget customization (accent color, background) is read from
 * [CompassCustomizationController].
 */
object CompassWidgetUpdater {

    // ── Widget variant config ─────────────────────────────────────────────────

    data class WidgetVariant(
        val receiverClass: Class<*>,
        val bitmapSize: Int = 400,
        val generateBitmap: (ctx: Context, size: Int, headingDeg: Float, accentColor: Int?) -> Bitmap
    )

    /**
     * Built on first use and then reused. The default bitmapSize of 400 reaches the square, round,
     * digital, rose, purple and red designs. The last four lambdas discard the size argument and
     * pass fixed width and height instead, such as 400 by 200 for the micro design or 800 by 400
     * for the HUD, so their bitmapSize has no effect on the drawing.
     */
    private val variants: List<WidgetVariant> by lazy { listOf(
        WidgetVariant(
            receiverClass = CompassSquareWidgetReceiver::class.java,
            generateBitmap = { ctx, size, heading, accent -> CompassBitmaps.classicCompass(size, heading, accent, ctx) }
        ),
        WidgetVariant(
            receiverClass = CompassRoundWidgetReceiver::class.java,
            generateBitmap = { ctx, size, heading, accent -> CompassBitmaps.modernArcCompass(size, heading, accent, ctx) }
        ),
        WidgetVariant(
            receiverClass = CompassDigitalWidgetReceiver::class.java,
            generateBitmap = { ctx, size, heading, accent -> CompassBitmaps.needleCompass(size, heading, accent, ctx) }
        ),
        WidgetVariant(
            receiverClass = CompassRoseWidgetReceiver::class.java,
            generateBitmap = { ctx, size, heading, accent -> CompassBitmaps.horizonCompass(size, heading, accent, ctx) }
        ),
        // Purple variants fall back to a purple accent when none is customized
        WidgetVariant(
            receiverClass = CompassRosePurpleWidgetReceiver::class.java,
            generateBitmap = { ctx, size, heading, accent ->
                CompassBitmaps.horizonCompass(size, heading, accent ?: 0xFFC084FC.toInt(), ctx)
            }
        ),
        WidgetVariant(
            receiverClass = CompassSquarePurpleWidgetReceiver::class.java,
            generateBitmap = { ctx, size, heading, accent ->
                CompassBitmaps.classicCompass(size, heading, accent ?: 0xFFC084FC.toInt(), ctx)
            }
        ),
        WidgetVariant(
            receiverClass = CompassDigitalPurpleWidgetReceiver::class.java,
            generateBitmap = { ctx, size, heading, accent ->
                CompassBitmaps.needleCompass(size, heading, accent ?: 0xFFC084FC.toInt(), ctx)
            }
        ),
        WidgetVariant(
            receiverClass = CompassRedWidgetReceiver::class.java,
            generateBitmap = { ctx, size, heading, accent ->
                CompassBitmaps.modernArcCompass(size, heading, accent ?: 0xCC991B1B.toInt(), ctx)
            }
        ),
        WidgetVariant(
            receiverClass = MicroCompassWidgetReceiver::class.java,
            bitmapSize = 400,
            generateBitmap = { ctx, _, heading, accent ->
                CompassBitmaps.microCompass(400, 200, heading, accent, ctx)
            }
        ),
        WidgetVariant(
            receiverClass = VerticalCompassWidgetReceiver::class.java,
            bitmapSize = 400,
            generateBitmap = { ctx, _, heading, accent ->
                CompassBitmaps.verticalCompass(200, 600, heading, accent, ctx)
            }
        ),
        WidgetVariant(
            receiverClass = NavigationHudWidgetReceiver::class.java,
            bitmapSize = 400,
            generateBitmap = { ctx, _, heading, accent ->
                CompassBitmaps.navigationHud(800, 400, heading, accent, ctx)
            }
        ),
        WidgetVariant(
            receiverClass = RadialCompassWidgetReceiver::class.java,
            bitmapSize = 400,
            generateBitmap = { ctx, _, heading, accent ->
                CompassBitmaps.radialCompass(600, 600, heading, accent, ctx)
            }
        ))
    }

    // ── Public API ────────────────────────────────────────────────────────────

    /**
     * Redraws every placed compass widget for the given heading, applying
     * each widget's accent color and background settings.
     */
    fun updateAllDirect(context: Context, headingDeg: Float) {
        // With no widget manager there is nowhere to push views, so the whole update is skipped.
        val mgr = AppWidgetManager.getInstance(context) ?: return
        // Converts dp to pixels for the background padding below; at density 2.75, 10 dp becomes
        // 27.5 and truncates to 27 px.
        val density = context.resources.displayMetrics.density

        for (variant in variants) {
            // Only widgets bound to this exact receiver class are returned, so each placed widget
            // is drawn by exactly one variant.
            val ids = mgr.getAppWidgetIds(ComponentName(context, variant.receiverClass)) ?: continue
            // Skipping designs with no placed widgets avoids the design-number and customization
            // lookups for them.
            if (ids.isEmpty()) continue
            // Looked up once per variant and shared by all of that variant's widget ids.
            val designNumber = variant.receiverClass.getCompassDesignNumber()

            // Each id gets its own bitmap and views because accent and background are stored per
            // widget.
            for (id in ids) {
                val cust = CompassCustomizationController.get(context, id, designNumber)
                // A null accent reaches the plain designs unchanged, while the purple and red
                // lambdas substitute their own fixed color.
                val accent = cust.accentColorArgb

                // A new bitmap is drawn per widget even when two widgets share the same accent.
                val bitmap = variant.generateBitmap(context, variant.bitmapSize, headingDeg, accent)

                // A fresh RemoteViews per id keeps one widget's background and padding from
                // carrying over to the next.
                val views = RemoteViews(context.packageName, R.layout.compass_widget_direct)
                // The click intent built next uses the widget id as its request code. Each widget
                // therefore keeps its own PendingIntent and extra, rather than FLAG_UPDATE_CURRENT
                // rewriting a single shared one.
                views.setImageViewBitmap(R.id.compass_dial, bitmap)
                // These views replace the Glance ones, so they carry the same tap: the editor for
                // this widget id.
                views.setOnClickPendingIntent(
                    R.id.compass_root,
                    PendingIntent.getActivity(
                        context, id,
                        Intent(context, MainActivity::class.java).setAction(ACTION_EDIT_COMPASS_WIDGET)
                            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                    ),
                )

                // Apply the chosen background drawable with padding, or strip
                // background and padding entirely when disabled.
                if (cust.backgroundEnabled) {
                    // Style 1 maps to the capsule, 2 to the circle, and 0 or any unknown value
                    // falls back to the transparent glass drawable.
                    val bgRes = when (cust.backgroundStyle) {
                        1 -> R.drawable.wbg_glass_capsule
                        2 -> R.drawable.wbg_glass_circle
                        else -> R.drawable.wbg_glass_transparent
                    }
                    // RemoteViews can only change the background by naming the view method to
                    // invoke remotely.
                    views.setInt(R.id.compass_root, "setBackgroundResource", bgRes)
                    // Ten density-independent pixels of inset on every side, truncated to whole
                    // pixels.
                    val d = (10 * density).toInt()
                    views.setViewPadding(R.id.compass_root, d, d, d, d)
                } else {
                    // Resource id 0 clears any background left over from an earlier update.
                    views.setInt(R.id.compass_root, "setBackgroundResource", 0)
                    // Padding is reset as well, so the dial fills the widget when no background
                    // frame is shown.
                    views.setViewPadding(R.id.compass_root, 0, 0, 0, 0)
                }

                // Replaces the widget's whole view tree with this layout, and it is sent once for
                // every widget id.
                mgr.updateAppWidget(id, views)
            }
        }
    }
}
