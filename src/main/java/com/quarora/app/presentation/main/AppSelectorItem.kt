/*
 * Pairs an app's display label with its package name.
 */
package com.quarora.app.presentation.main

data class AppSelectorItem(
    val label: String,
    val packageName: String
)
