/*
 * Draws one row of a lazy list of apps to choose from. The class implements a composable function
 * type taking a LazyItemScope and an index, looks up the item at that index, and shows its icon
 * and label in a full-width row. A tap hands the item to the callback. Because clip comes before
 * clickable, the tap ripple stays inside the rounded corners. Because padding comes after
 * clickable, the padded area also takes taps.
 */
package com.quarora.app.presentation.customize

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarora.app.presentation.main.AppSelectorItem

private class AppItemContent(
    private val items: List<AppSelectorItem>,
    private val onAppSelected: (AppSelectorItem) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie inside items; an index out of range throws IndexOutOfBoundsException.
        val item = items[index]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .clickable { onAppSelected(item) }
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The icon loads asynchronously inside GroupAppIconImage, so the row first draws with
            // a placeholder circle. The label keeps to one line and ends with an ellipsis, so long
            // names do not change the row height.
            GroupAppIconImage(packageName = item.packageName, size = 34.dp)
            Spacer(modifier = Modifier.width(14.dp))
            Text(
                text = item.label,
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
