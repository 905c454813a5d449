/*
 * Lets a header collapse and re-expand ahead of a nested-scrolling child: before the child
 * scrolls, each vertical delta first moves the shared header offset, which stays between minus the
 * header height and zero.
 */
package com.quarora.app.presentation.main

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import kotlin.ranges.coerceIn

class HeaderNestedScrollConnection(
    private val headerOffsetHeightPx: MutableFloatState,
    private val headerHeightPx: MutableFloatState
) : NestedScrollConnection {
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        val maxHeaderOffset = -headerHeightPx.floatValue
        val newOffset = (headerOffsetHeightPx.floatValue + available.y).coerceIn(maxHeaderOffset, 0f)
        // Only the part the offset took is consumed. Example: height 100, offset -80, delta -50
        // clamps to -100, consumes -20 and leaves -30 for the list.
        val consumed = newOffset - headerOffsetHeightPx.floatValue
        headerOffsetHeightPx.floatValue = newOffset
        return Offset(0f, consumed)
    }
}
