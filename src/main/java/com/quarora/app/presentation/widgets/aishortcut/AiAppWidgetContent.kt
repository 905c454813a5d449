/*
 * Glance layouts for home-screen shortcuts, each opening one AI service through a quick action on
 * a brand-coloured shape. One AiAppColors value carries the colour resource, the icon drawable and
 * the action id, so the tap target and the visuals come from the same value. Sizes come from the
 * shared helpers aiOuterPadding, aiSquarePanelSize and aiContentScale. Icons are recoloured to
 * white by iconBitmapColored before ImageProvider receives them.
 */
package com.quarora.app.presentation.widgets.aishortcut

import android.graphics.Color
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.action.clickable
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.quarora.app.R
import com.quarora.app.presentation.widgets.quickaction.ui.quickAction

/** Brand colour of a single-service shortcut, with the icon it shows and the service it opens. */
data class AiAppColors(val background: Int, val iconRes: Int, val actionId: String)

/**
 * background is a colour resource id, not an ARGB value, and actionId is the id that quickAction
 * sends on tap.
 */
val COLORS_GROK = AiAppColors(R.color.ai_dark_slate, R.drawable.ic_ai_grok, "ai_grok")
val COLORS_OPENCODE = AiAppColors(R.color.ai_opencode_amber, R.drawable.ic_ai_opencode, "ai_opencode")
val COLORS_PERPLEXITY = AiAppColors(R.color.ai_perplexity_cyan, R.drawable.ic_ai_perplexity, "ai_perplexity")

/** Round 1x1 shortcut in the brand colour: the emoji if given, else the white service icon. */
@Composable
fun AiAppWidgetContent(emoji: String?, colors: AiAppColors, label: String) {
    val context = LocalContext.current
    /**
     * The circle's side comes from aiSquarePanelSize(80.dp). A corner radius of half that side
     * turns the square into a circle: a side of 80.dp would get a 40.dp radius.
     */
    val panel = aiSquarePanelSize(80.dp)
    Box(
        modifier = GlanceModifier.fillMaxSize().padding(aiOuterPadding()),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = GlanceModifier
                .size(panel)
                .background(ColorProvider(colors.background))
                .cornerRadius(panel / 2)
                .clickable(quickAction(colors.actionId)),
            contentAlignment = Alignment.Center
        ) {
            // A non-null emoji takes precedence over the icon. Both sizes scale with
            // aiContentScale: at a scale of 1 the emoji is 28.sp and the icon is 36.dp.
            if (emoji != null) {
                Text(text = emoji, style = TextStyle(fontSize = (28 * aiContentScale()).sp))
            } else {
                Image(
                    provider = ImageProvider(iconBitmapColored(context, colors.iconRes, Color.WHITE)),
                    contentDescription = label,
                    modifier = GlanceModifier.size((36 * aiContentScale()).dp)
                )
            }
        }
    }
}

/** Capsule shortcut in the brand colour: the white service icon and the label. */
@Composable
fun AiAppOvalWidgetContent(colors: AiAppColors, label: String) {
    val context = LocalContext.current
    Box(
        modifier = GlanceModifier.fillMaxSize().padding(aiOuterPadding()),
        contentAlignment = Alignment.Center
    ) {
        // A fixed height of 58.dp with a corner radius of 29.dp, exactly half, gives fully rounded
        // ends. The whole row is the tap target.
        Row(
            modifier = GlanceModifier
                .fillMaxWidth()
                .height(58.dp)
                .background(ColorProvider(colors.background))
                .cornerRadius(29.dp)
                .clickable(quickAction(colors.actionId))
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.Vertical.CenterVertically
        ) {
            OvalRowContent(iconBitmapColored(context, colors.iconRes, Color.WHITE), label, 1f, large = true)
        }
    }
}
