/*
 * Fully re-expands the collapsible header, zeroing its offset, only while the scroll sits at the
 * very top.
 */
package com.quarora.app.presentation.main

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableFloatState

suspend fun resetHeaderOffsetAtTop(scrollState: ScrollState, headerOffsetHeightPx: MutableFloatState) {
    if (scrollState.value == 0) {
        headerOffsetHeightPx.floatValue = 0f
    }
}
