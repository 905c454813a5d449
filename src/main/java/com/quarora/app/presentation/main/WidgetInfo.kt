package com.quarora.app.presentation.main

/**
 * Immutable metadata entry describing a single widget tile.
 *
 * [receiverClass] acts as the baseline receiver; [smallVariant] and [largeVariant] default to it
 * and can point to size-specific receivers instead. [fallbackPreviewLabel] is the size label
 * ("Small", "Medium", "Large", "2x1", "Slim (3x1)", ...) that callers read as [displaySize].
 */
data class WidgetInfo(
    val name: String,
    val description: String,
    val category: WidgetCategory,
    val receiverClass: Class<*>,
    val requiredPermissions: List<String> = emptyList(),
    val previewEmoji: String = "",
    val fallbackPreviewLabel: String = "Medium",
    val smallVariant: Class<*> = receiverClass,
    val largeVariant: Class<*> = receiverClass,
) {
    val displaySize: String get() = fallbackPreviewLabel
}
