/*
 * Builds the content AI widgets show in place of their normal layout. The message variants all end
 * in WidgetFallbackUi, a centred column on a transparent glass drawable. The answer and app
 * variants instead reuse the shared WidgetErrorPlaceholder.
 */
package com.quarora.app.presentation.widgets.aishortcut

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import com.quarora.app.R
import com.quarora.app.core.ui.WidgetErrorPlaceholder
import com.quarora.app.core.util.WidgetThemeHelper

// What the AI widgets show when their content fails to build.

/** The message on the glass panel. */
@Composable
fun AiWidgetErrorFallback(message: String) {
    WidgetFallbackUi(message, null)
}

/**
 * Puts the widget's name into the message: for a widget named Notes the text reads Render Failed
 * (Notes).
 */
@Composable
fun CrashReportContent(widgetName: String) {
    AiWidgetErrorFallback(message = "Render Failed ($widgetName)")
}

/** The icon, if any, above the label on the glass panel. */
@Composable
fun WidgetFallbackUi(label: String, iconRes: Int?) {
    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(ImageProvider(R.drawable.wbg_glass_transparent))
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // With a null iconRes only the label is drawn, which is how AiWidgetErrorFallback calls
        // it.
        if (iconRes != null) {
            Image(provider = ImageProvider(iconRes), contentDescription = null, modifier = GlanceModifier.size(32.dp))
        }
        // Colour and font come from WidgetThemeHelper. The label is centred and capped at two
        // lines, so a longer message loses its end.
        Text(
            text = label,
            style = TextStyle(
                color = WidgetThemeHelper.primaryTextColorProvider(),
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
            ),
            maxLines = 2
        )
    }
}

/**
 * Unlike the functions above, this one and AiAppsErrorContent pass no message; what appears is
 * whatever WidgetErrorPlaceholder draws.
 */
@Composable
fun AiAnswersErrorContent() {
    WidgetErrorPlaceholder()
}

@Composable
fun AiAppsErrorContent() {
    WidgetErrorPlaceholder()
}
