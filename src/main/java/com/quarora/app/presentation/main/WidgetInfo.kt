package com.quarora.app.presentation.main

/**
 * Immutable metadata entry describing a single widget tile.
 *
 * [receiverClass] acts as the baseline receiver; [smallReceiverClass] and [largeReceiverClass]
 * default to it and can point to size-specific receivers instead.
 */
data class WidgetInfo(
    val name: String,
    val description: String,
    val category: WidgetCategory,
    val receiverClass: Class<*>,
    val requiredPermissions: List<String> = emptyList(),
    val previewEmoji: String = "",
    val displaySize: String = "Medium",
    val smallReceiverClass: Class<*> = receiverClass,
    val largeReceiverClass: Class<*> = receiverClass,
)
