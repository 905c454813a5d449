/*
 * Describes AI service shortcuts as data and draws them in two glass-backed Glance shapes: a
 * full-width capsule and a round 1x1 tile. Each config carries the icon drawable, the label and
 * the action id. Both composables attach quickAction with that id to the outer shape, so a tap
 * anywhere on it fires the shortcut. Unlike the brand-coloured variants, these draw on glass
 * drawables and tint the icon with a Compose colour converted to an ARGB Int.
 */
package com.quarora.app.presentation.widgets.aishortcut

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.action.clickable
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.ContentScale
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import com.quarora.app.R
import com.quarora.app.presentation.widgets.quickaction.ui.quickAction

/** One AI service shortcut: its icon, its label and the quick-action id a tap sends. */
data class AiShortcutConfig(val iconRes: Int, val label: String, val actionId: String) {
    companion object {
        val CHATGPT_OVAL = AiShortcutConfig(R.drawable.ic_ai_chatgpt, "ChatGPT", "ai_chatgpt")
        val DEEPSEEK_OVAL = AiShortcutConfig(R.drawable.ic_ai_deepseek, "DeepSeek", "ai_deepseek")
        /**
         * DEEPSEEK_1X1 holds the same three values as DEEPSEEK_OVAL, so the two data-class
         * instances compare equal; only the name tells which layout each is meant for.
         */
        val DEEPSEEK_1X1 = AiShortcutConfig(R.drawable.ic_ai_deepseek, "DeepSeek", "ai_deepseek")
        val GROK_1X1 = AiShortcutConfig(R.drawable.ic_ai_grok, "Grok", "ai_grok")
        /**
         * A Compose Color used as ImageAiWidget's default tint. toArgb turns it into the Int that
         * iconBitmapColored takes.
         */
        val GROK_PURPLE = Color(0xFF8B5CF6)
    }
}

/** Capsule shortcut: the service icon tinted [tint] and its label, the whole capsule tappable. */
@Composable
fun ImageOvalAiWidget(config: AiShortcutConfig, tint: Color = Color.White, imageScale: Float = 1f) {
    val context = LocalContext.current
    Box(
        modifier = GlanceModifier.fillMaxSize().padding(aiOuterPadding()),
        contentAlignment = Alignment.Center
    ) {
        // Same 58.dp height as the brand-coloured capsule, but no cornerRadius is applied, so the
        // outline is whatever the capsule drawable draws.
        Row(
            modifier = GlanceModifier
                .fillMaxWidth()
                .height(58.dp)
                .background(ImageProvider(R.drawable.wbg_ai_glass_capsule))
                .clickable(quickAction(config.actionId))
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.Vertical.CenterVertically
        ) {
            OvalRowContent(iconBitmapColored(context, config.iconRes, tint.toArgb()), config.label, imageScale, large = true)
        }
    }
}

/** Round 1x1 shortcut: the service icon tinted [purpleColor] on a glass circle. */
@Composable
fun ImageAiWidget(
    config: AiShortcutConfig,
    purpleColor: Color = AiShortcutConfig.GROK_PURPLE,
    resizeMode: ContentScale = ContentScale.Fit,
    imageScale: Float = 1f,
) {
    val context = LocalContext.current
    Box(
        modifier = GlanceModifier.fillMaxSize().padding(aiOuterPadding()),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = GlanceModifier
                .size(aiSquarePanelSize(80.dp))
                .background(ImageProvider(R.drawable.wbg_ai_glass_circle))
                .clickable(quickAction(config.actionId)),
            contentAlignment = Alignment.Center
        ) {
            // The icon side is 40.dp × imageScale × aiContentScale: an imageScale of 1.2 at a
            // content scale of 1 gives 48.dp. resizeMode decides how the bitmap fits that square.
            Image(
                provider = ImageProvider(iconBitmapColored(context, config.iconRes, purpleColor.toArgb())),
                contentDescription = config.label,
                modifier = GlanceModifier.size((40 * imageScale * aiContentScale()).dp),
                contentScale = resizeMode
            )
        }
    }
}
