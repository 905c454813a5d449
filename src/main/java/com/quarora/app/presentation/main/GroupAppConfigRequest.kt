/*
 * Bundles a receiver name, widget id and new-placement flag for group app configuration.
 */
package com.quarora.app.presentation.main

internal data class GroupAppConfigRequest(
    val receiverName: String,
    val appWidgetId: Int,
    val isNewPlacement: Boolean
)
