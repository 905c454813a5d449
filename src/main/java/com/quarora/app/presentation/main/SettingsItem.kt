/*
 * Pairs a settings row's title with its subtitle, both kept as plain display strings.
 */
package com.quarora.app.presentation.main

internal data class SettingsItem(
    val title: String,
    val subtitle: String
)
