/*
 * Renders a digital clock with seconds as a Glance widget by inflating a RemoteViews layout and
 * framing it inside a sized background box. The composable derives background and text weights
 * from sizePercent, lets callers resize and tint the inflated views through callbacks, then picks
 * circle, capsule or rounded-rectangle framing from the background style. applyHourMinSecScale
 * matches the applyScale parameter's signature and sizes the time digits and their labels.
 */
package com.quarora.app.presentation.widgets.digitalclock.designs.ui

import android.util.TypedValue
import android.widget.RemoteViews
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.appwidget.AndroidRemoteViews
import androidx.glance.appwidget.cornerRadius
import androidx.glance.action.Action
import androidx.glance.action.actionStartActivity
import androidx.glance.action.clickable
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.width
import com.quarora.app.R
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.presentation.main.MainActivity
import kotlin.math.min

@Composable
fun ClockSecondsContent(
    layoutRes: Int,
    backgroundEnabled: Boolean = true,
    backgroundStyle: Int = 0,
    sizePercent: Int = 100,
    onClick: Action = actionStartActivity<MainActivity>(),
    applyAccentColor: (RemoteViews) -> Unit = {},
    applyScale: (RemoteViews, Float) -> Unit = { _, _ -> }
) {
    val ctx = LocalContext.current
    // Three size bands: 120 and up fills the widget, 80 and below shrinks the background to 70%,
    // and anything between uses 82%.
    val bgWeight = when {
        sizePercent >= 120 -> 1.0f
        sizePercent <= 80 -> 0.70f
        else -> 0.82f
    }

    val textWeight = when {
        sizePercent >= 120 -> 1.05f
        sizePercent <= 80 -> 0.78f
        else -> 0.88f
    }
    // If widgetFontScale() returns 1.0 and sizePercent is 100, textScale is 0.88.
    val textScale = widgetFontScale() * textWeight
    val rv = RemoteViews(ctx.packageName, layoutRes)
    // Both callbacks change rv before it is embedded, so their effects show in whichever branch
    // below is taken.
    applyScale(rv, textScale)
    applyAccentColor(rv)

    // Style 2 draws a round background, style 1 a capsule, anything else a rounded rectangle
    val isCircleStyle = backgroundEnabled && backgroundStyle == 2
    val isCapsuleStyle = backgroundEnabled && backgroundStyle == 1
    val wSize = LocalSize.current
    Box(
        modifier = GlanceModifier.fillMaxSize().clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        if (isCircleStyle) {
            // The diameter comes from the shorter side. For example, a 200x150 dp widget at weight
            // 0.82 gives 150*0.82-6 = 117 dp. It never drops below 24 dp, and half of it as the
            // corner radius makes the box round.
            val diameter = (min(wSize.width.value, wSize.height.value) * bgWeight - 6f).coerceAtLeast(24f).dp
            Box(
                modifier = GlanceModifier
                    .width(diameter).height(diameter)
                    .background(ImageProvider(R.drawable.wbg_glass_transparent))
                    .cornerRadius(diameter / 2),
                contentAlignment = Alignment.Center
            ) {
                AndroidRemoteViews(remoteViews = rv, modifier = GlanceModifier.fillMaxSize())
            }
        } else if (isCapsuleStyle) {
            val pillW = (wSize.width * bgWeight - 6.dp).coerceAtLeast(30.dp)
            // Wide widgets, whose width is more than 1.25 times the height, take the height from
            // the widget. Otherwise the height is 55% of the pill width and at least 38 dp, capped
            // at 75% of the widget height. The cap is applied last, so it wins on short widgets.
            val staticH = if (wSize.width > wSize.height * 1.25f) {
                (wSize.height * bgWeight - 6.dp).coerceAtLeast(30.dp)
            } else {
                (pillW * 0.55f).coerceAtLeast(38.dp).coerceAtMost(wSize.height * 0.75f)
            }
            // The oversized corner radius rounds both short ends into a capsule.
            Box(
                modifier = GlanceModifier
                    .width(pillW).height(staticH)
                    .background(ImageProvider(R.drawable.wbg_glass_capsule))
                    .cornerRadius(1000.dp),
                contentAlignment = Alignment.Center
            ) {
                AndroidRemoteViews(remoteViews = rv, modifier = GlanceModifier.fillMaxSize())
            }
        } else {
            // Style values other than 1 and 2 land here. With the background disabled, the box
            // still shrinks by bgWeight and the 6 dp inset; only the drawable and the corners are
            // dropped.
            Box(
                modifier = GlanceModifier
                    .width((wSize.width * bgWeight - 6.dp).coerceAtLeast(30.dp))
                    .height((wSize.height * bgWeight - 6.dp).coerceAtLeast(30.dp))
                    .then(
                        if (backgroundEnabled) {
                            GlanceModifier
                                .background(ImageProvider(R.drawable.wbg_glass_transparent))
                                .cornerRadius(22.dp)
                        } else GlanceModifier
                    ),
                contentAlignment = Alignment.Center
            ) {
                AndroidRemoteViews(remoteViews = rv, modifier = GlanceModifier.fillMaxSize())
            }
        }
    }
}

fun applyHourMinSecScale(rv: RemoteViews, scale: Float) {
    // The base sizes are 34 sp for digits and 11 sp for labels, so a scale of 0.88 gives 29.92 sp
    // and 9.68 sp.
    val timeSp = 34f * scale; val lblSp = 11f * scale
    // Both separators take the same size as the digits.
    listOf(R.id.cs_hour, R.id.cs_sep1, R.id.cs_min, R.id.cs_sep2, R.id.cs_sec).forEach { rv.setTextViewTextSize(it, TypedValue.COMPLEX_UNIT_SP, timeSp) }
    listOf(R.id.cs_hour_label, R.id.cs_min_label, R.id.cs_sec_label).forEach { rv.setTextViewTextSize(it, TypedValue.COMPLEX_UNIT_SP, lblSp) }
}
