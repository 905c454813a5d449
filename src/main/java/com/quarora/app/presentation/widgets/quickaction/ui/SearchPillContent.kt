/*
 * Draws the web search bar as a padded full-size box that centers one capsule row. The row holds a
 * search icon and a one-line hint, and the whole capsule is wired to
 * quickAction(QuickActions.WEB_SEARCH). Every size is multiplied by widgetFontScale, and the
 * capsule height is capped by both that scale and the widget's own height.
 */
package com.quarora.app.presentation.widgets.quickaction.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalSize
import androidx.glance.action.clickable
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.Text
import androidx.glance.text.TextStyle

import com.quarora.app.R
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.util.WidgetThemeHelper

/**
 * Renders the top search bar pill. The whole pill launches the
 * [QuickActions.WEB_SEARCH] action via [quickAction].
 */
@Composable
fun SearchPillContent() {
    // Every size below multiplies this value, so the height cap, side padding, icon, gap and text
    // all grow together.
    val fontScale = widgetFontScale()
    val size = LocalSize.current
    // Leave room for the 10.dp padding above and below the pill
    val maxNormalHeight = if (size.height > 20.dp) size.height - 20.dp else size.height
    
    // Calculate proportional clamp to ensure pill doesn't stretch to unnatural scales
    val maxPillHeightDp = (45 * fontScale).dp

    // Takes the smaller of the two limits. At scale 1.0, a 110dp widget gives min(45, 90) = 45dp
    // and a 50dp widget gives min(45, 30) = 30dp. A 15dp widget skips the subtraction and gives
    // 15dp, so the height never goes negative.
    val capHeight = if (maxPillHeightDp < maxNormalHeight) {
        maxPillHeightDp
    } else {
        maxNormalHeight
    }

    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .padding(horizontal = 10.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = GlanceModifier
                .fillMaxWidth()
                .height(capHeight)
                .background(ImageProvider(R.drawable.wbg_glass_capsule))
                .clickable(quickAction(QuickActions.WEB_SEARCH))
                .padding(horizontal = (18 * fontScale).dp, vertical = 0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A bare Float used as dp for the icon and as sp for the text, so the hint's font size
            // tracks the icon: 14 at scale 1.0 and 16.8 at scale 1.2.
            val iconDp = (14 * fontScale)
            Image(
                provider = ImageProvider(R.drawable.ic_qa_search),
                contentDescription = "Search",
                modifier = GlanceModifier.size(iconDp.dp)
            )
            Spacer(modifier = GlanceModifier.width((10 * fontScale).dp))
            Text(
                text = "Search the web…",
                style = TextStyle(
                    color = WidgetThemeHelper.secondaryTextColorProvider(),
                    fontSize = iconDp.sp,
                    fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                ),
                maxLines = 1
            )
        }
    }
}
