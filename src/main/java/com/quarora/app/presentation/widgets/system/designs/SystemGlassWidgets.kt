/*
 * Builds the glass system widgets. provideGlance reads system health once per session, plus
 * network speed for the network tile only. Inside the composition it loads the widget's saved
 * config and draws the readings as a bitmap with SystemGlassRenderer. GlassBitmap then sizes that
 * bitmap to the widget, adds the background or rounded corners, and makes a tap open the system
 * edit action for the appWidgetId. Readings are fetched before provideContent, so they stay fixed
 * for the session while config is read inside it, and failures other than cancellation show the
 * error placeholder instead.
 */
package com.quarora.app.presentation.widgets.system.designs

import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import androidx.compose.ui.unit.dp
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalSize
import androidx.glance.GlanceModifier
import androidx.glance.action.clickable
import androidx.glance.appwidget.cornerRadius
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.ContentScale
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width

import com.quarora.app.core.ui.WidgetErrorPlaceholder
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.data.system.SystemRepositoryImpl
import com.quarora.app.domain.usecase.GetNetworkSpeedUseCase
import com.quarora.app.domain.usecase.GetSystemHealthUseCase
import kotlin.coroutines.cancellation.CancellationException

@Composable
private fun GlassBitmap(
    bitmap: Bitmap,
    label: String,
    wide: Boolean,
    backgroundEnabled: Boolean,
    backgroundStyle: Int,
    sizePercent: Int,
    appWidgetId: Int,
) {
    // Because sizeMode is Exact, this is the widget's real current size.
    val size = LocalSize.current
    val outerPadding = 10.dp
    // A smaller size percent reserves more padding and so gives a smaller picture: 80 or less
    // reserves 28dp, 120 or more reserves 14dp, and anything between reserves 20dp.
    val scaledPadding = when {
        sizePercent >= 120 -> 14.dp
        sizePercent <= 80 -> 28.dp
        else -> 20.dp
    }
    // Padding is subtracted only when the edge is longer than it, so the size never goes negative;
    // for example, a 10dp width with 14dp padding stays 10dp.
    val availableWidth = if (size.width > scaledPadding) size.width - scaledPadding else size.width
    val availableHeight = if (size.height > scaledPadding) size.height - scaledPadding else size.height
    // Style 1 always uses the wide layout, style 2 always the square one.
    val preferWide = when (backgroundStyle) {
        1 -> true
        2 -> false
        else -> wide
    }
    // The wide image keeps a 2:1 ratio, with its height the smaller of the available height and
    // half the width; 300x100dp available gives a 200x100dp image.
    val imageModifier = if (preferWide) {
        val imageHeight = minOf(availableHeight, availableWidth / 2f)
        GlanceModifier.width(imageHeight * 2f).height(imageHeight)
    } else {
        // The square image takes the shorter available edge as its side.
        val imageSize = minOf(availableWidth, availableHeight)
        GlanceModifier.width(imageSize).height(imageSize)
    }

    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .padding(outerPadding)
            .clickable(openSystemEditAction(appWidgetId)),
        contentAlignment = Alignment.Center,
    ) {
        // With the background on, the helper styles the image box; otherwise only the 22dp corners
        // shape it.
        val shapedImageModifier = if (backgroundEnabled) {
            WidgetThemeHelper.systemWidgetBackground(
                enabled = backgroundEnabled,
                style = backgroundStyle,
                modifier = imageModifier,
            )
        } else {
            imageModifier.cornerRadius(22.dp)
        }
        Box(modifier = shapedImageModifier) {
            // Fit with an 8dp inset keeps the whole bitmap visible inside its shaped box without
            // cropping.
            Image(
                provider = ImageProvider(bitmap),
                contentDescription = label,
                modifier = GlanceModifier
                    .fillMaxSize()
                    .padding(8.dp),
                contentScale = ContentScale.Fit,
            )
        }
    }
}

/**
 * The glass system widgets: each design's picture of the device readings, drawn by
 * SystemGlassRenderer in the widget's accent and shown by GlassBitmap with its background and size.
 */
open class SystemGlassWidget(private val design: SystemGlassDesign) : GlanceAppWidget() {
    /**
     * Exact mode composes for the size actually reported, which the layout math in GlassBitmap
     * relies on.
     */
    override val sizeMode: SizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // If the lookup throws, INVALID_APPWIDGET_ID is passed on to both the config lookup and
        // the click action.
        val appWidgetId =
            try {
                GlanceAppWidgetManager(context).getAppWidgetId(id)
            } catch (e: Exception) {
                AppWidgetManager.INVALID_APPWIDGET_ID
            }
        try {
            val repo = SystemRepositoryImpl(context)
            val health = GetSystemHealthUseCase(repo).invoke()
            // Only the network tile needs a speed reading, so every other design passes null to
            // the renderer.
            val network = if (design == SystemGlassDesign.NETWORK_TILE) GetNetworkSpeedUseCase(repo).invoke() else null
            // DEVICE_BAR and OVERVIEW render wide; a backgroundStyle of 1 or 2 can still override
            // the layout in GlassBitmap.
            val wide = design == SystemGlassDesign.DEVICE_BAR || design == SystemGlassDesign.OVERVIEW
            provideContent {
                // The config number is derived from the enum position, so reordering
                // SystemGlassDesign changes which saved config each design reads.
                val config = SystemController.get(context, appWidgetId, design.ordinal + 1)
                GlassBitmap(
                    bitmap = SystemGlassRenderer.render(context, design, health, network, config.accentColorArgb, wide),
                    label = design.name.lowercase().replace('_', ' '),
                    wide = wide,
                    backgroundEnabled = config.backgroundEnabled,
                    backgroundStyle = config.backgroundStyle,
                    sizePercent = config.sizePercent,
                    appWidgetId = appWidgetId,
                )
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops rather than showing the error
            // placeholder.
            throw e
        } catch (e: Exception) {
            // Exceptions thrown while building the repository or running the use cases end up here
            // and show the placeholder content.
            provideContent(ComposableSingletonsSystemGlassWidgetsKt.errorPlaceholder)
        }
    }
}

@Composable
fun SystemGlassFallback() {
    // Standalone composable that shows the shared error placeholder.
    WidgetErrorPlaceholder()
}
