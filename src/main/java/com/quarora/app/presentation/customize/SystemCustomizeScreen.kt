/*
 * Adapts a system glass design's customization to AccentCustomizeScreen. It passes the current
 * values and the style labels with their values, and builds the favourite key from design alone.
 * The four values returned on apply are packed back into a SystemCustomization.
 */
package com.quarora.app.presentation.customize

import androidx.compose.runtime.Composable
import com.quarora.app.presentation.main.WidgetInfo
import com.quarora.app.presentation.widgets.system.designs.SystemCustomization

/** Customizes a system glass design: accent, background and its shape, size; the heart is favorite_system_N. */
@Composable
fun SystemCustomizeScreen(
    design: Int,
    widgetName: String,
    initial: SystemCustomization,
    widgetInfo: WidgetInfo,
    onApply: (SystemCustomization) -> Unit,
    onBack: () -> Unit,
) {
    // Only the receiver class is taken from widgetInfo. The style list is built as label-to-value
    // pairs from every SystemBackgroundStyle entry.
    AccentCustomizeScreen(
        widgetName = widgetName,
        receiverClass = widgetInfo.receiverClass,
        favoriteKey = "favorite_system_$design",
        styles = SystemBackgroundStyle.entries.map { it.label to it.value },
        accentColorArgb = initial.accentColorArgb,
        backgroundEnabled = initial.backgroundEnabled,
        backgroundStyle = initial.backgroundStyle,
        sizePercent = initial.sizePercent,
        applyLabel = ComposableSingletonsSystemCustomizeScreen.applyLabel,
        onApply = { accent, enabled, style, size -> onApply(SystemCustomization(accent, enabled, style, size)) },
        onBack = onBack,
    )
}
