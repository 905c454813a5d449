/*
 * When the effect is disposed, it reports that preview mode has ended by passing false.
 */
package com.quarora.app.presentation.main

import androidx.compose.runtime.DisposableEffectResult

internal class PreviewModeDisposable(
    private val onPreviewModeChanged: (Boolean) -> Unit,
) : DisposableEffectResult {
    override fun dispose() {
        onPreviewModeChanged(false)
    }
}
