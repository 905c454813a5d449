/*
 * Hands battery customization to the shared AccentCustomizeScreen. It passes the battery
 * background styles as label and value pairs along with the starting accent, background and size,
 * and rebuilds a BatteryCustomization from the four values that come back on Apply.
 */
package com.quarora.app.presentation.customize

import androidx.compose.runtime.Composable
import com.quarora.app.presentation.main.WidgetInfo
import com.quarora.app.presentation.widgets.system.battery.BatteryCustomization

/** Customizes a battery design: accent, background and its shape, size; the heart is favorite_battery_N. */
@Composable
fun BatteryCustomizeScreen(
    design: Int,
    widgetName: String,
    initial: BatteryCustomization,
    widgetInfo: WidgetInfo,
    onApply: (BatteryCustomization) -> Unit,
    onBack: () -> Unit,
) {
    // The favourite key uses the design number, so each battery design keeps its own heart.
    AccentCustomizeScreen(
        widgetName = widgetName,
        receiverClass = widgetInfo.receiverClass,
        favoriteKey = "favorite_battery_$design",
        styles = BatteryBackgroundStyle.entries.map { it.label to it.value },
        accentColorArgb = initial.accentColorArgb,
        backgroundEnabled = initial.backgroundEnabled,
        backgroundStyle = initial.backgroundStyle,
        sizePercent = initial.sizePercent,
        applyLabel = ComposableSingletonsBatteryCustomizeScreen.applyLabel,
        onApply = { accent, enabled, style, size -> onApply(BatteryCustomization(accent, enabled, style, size)) },
        onBack = onBack,
    )
}
