package com.quarora.app.presentation.widgets.time.alarm.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.action.clickable
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.quarora.app.core.ui.widgetSpacing
import com.quarora.app.core.util.WidgetThemeHelper

/** Accent colours of the alarm widgets' status cards. */
object AlarmWidgetPalette {
    val AccentHot = Color(0xFFFF5C7A)
    val AccentAmber = Color(0xFFFFB547)
}

/** The glass card the alarm widgets show a status in; a tap opens the clock app's alarms. */
@Composable
fun GlassGlanceCard(accentColor: Color, content: @Composable () -> Unit) {
    // The click sits on the outer box, so a tap anywhere on the widget, its padding included,
    // opens the alarms. The padding keeps the glass card clear of the widget's edges.
    Box(
        modifier = GlanceModifier.fillMaxSize().padding(widgetSpacing(4f)).clickable(openAlarmAction()),
        contentAlignment = Alignment.Center
    ) {
        // The inner box draws the glass background and pads the content inside it, so the status
        // sits centred on the card.
        Box(
            modifier = WidgetThemeHelper.alarmWidgetBackground(true, 0).padding(horizontal = widgetSpacing(14f), vertical = widgetSpacing(10f)),
            contentAlignment = Alignment.Center
        ) {
            content()
        }
    }
}

/** One line of status: an icon in [accentColor], then the message. */
@Composable
fun GlassStatusRow(message: String, icon: String = "⏰", accentColor: Color) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(text = icon, style = TextStyle(color = ColorProvider(accentColor), fontSize = 14.sp))
        Spacer(modifier = GlanceModifier.width(6.dp))
        // A message longer than two lines is cut off rather than growing the card.
        Text(
            text = message,
            style = TextStyle(color = ColorProvider(Color.White), fontSize = 11.sp, fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily),
            maxLines = 2
        )
    }
}

/** What an alarm widget shows when its alarm data could not be loaded. */
@Composable
fun AlarmDesignErrorContent() {
    // The error state uses the hot accent for both the card and the warning icon.
    GlassGlanceCard(accentColor = AlarmWidgetPalette.AccentHot) {
        GlassStatusRow(message = "Alarm unavailable", icon = "⚠", accentColor = AlarmWidgetPalette.AccentHot)
    }
}
