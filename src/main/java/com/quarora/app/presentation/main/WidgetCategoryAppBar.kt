/*
 * Draws a single header row: a tappable back badge, a title that takes the remaining width, and
 * trailing content supplied by the caller. The row fills the width and centres its children
 * vertically. The actions run in the row's scope, so they can use weight or alignment modifiers of
 * their own.
 */
package com.quarora.app.presentation.main

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarora.app.R
import com.quarora.app.core.ui.GlossyIconBadge

/** Top bar of the category lists and customize screens: back badge, title, then [actions] at the end. */
@Composable
fun WidgetCategoryAppBar(
    title: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    actions: @Composable RowScope.() -> Unit = {},
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The badge is clickable with no indication, so a tap shows no ripple. The interaction
        // source is remembered so it survives recomposition.
        GlossyIconBadge(
            icon = painterResource(R.drawable.ic_back),
            contentDescription = "Back",
            modifier = Modifier.clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onBack,
            ),
            size = 36.dp,
        )
        Spacer(modifier = Modifier.width(12.dp))
        // weight(1f) gives the title whatever width is left after the badge, the spacer and the
        // actions are measured, which keeps the actions at the end. A long title is cut to one
        // line with an ellipsis rather than pushing the actions off the row.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        actions()
    }
}
