/*
 * Builds the body of a Glance home-screen widget from a BatterySnapshot and a ready-made bar
 * bitmap. A colour for the charge level is chosen first and shared by the percentage text. The
 * widget size tier then selects one of two layouts. SMALL shows only an emoji and the percentage.
 * Larger tiers add a label, the bar image, the charging state, and the temperature and
 * remaining-time lines, each shown only when its value is non-null.
 */
package com.quarora.app.presentation.widgets.system.battery.ui

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.GlanceModifier
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.ContentScale
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.quarora.app.R
import com.quarora.app.core.ui.WidgetSizeTier
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.ui.widgetSizeTier
import com.quarora.app.core.ui.widgetSpacing
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.domain.model.BatterySnapshot
import kotlin.ranges.coerceIn

@Composable
fun BatteryContent(s:BatterySnapshot, icon:Bitmap) {
    // Every font size below is multiplied by fScale, so one scale factor resizes all text
    // together.
    val fScale=widgetFontScale(); val tier=widgetSizeTier()
    // Levels above 20 use the theme accent, 11 to 20 use the warning colour, and 10 or below use
    // the critical colour; for example, level 15 fails the first test and passes the second, so it
    // gets the warning colour.
    val barColor= when{ s.level>20->ColorProvider(Color(WidgetThemeHelper.getAccentArgb(LocalContext.current))) ; s.level>10->ColorProvider(R.color.system_battery_warn) ; else->ColorProvider(R.color.system_battery_critical) }
    Box(modifier=WidgetThemeHelper.themedWidgetBackground(GlanceModifier.fillMaxSize()), contentAlignment=Alignment.Center) {
        // Only SMALL takes the compact branch; MEDIUM and every other tier use the fuller column.
        if(tier==WidgetSizeTier.SMALL) {
            Column(horizontalAlignment=Alignment.CenterHorizontally) {
                Text("🔋",style=TextStyle(fontSize=(22*fScale).sp))
                Text("${s.level}%",style=TextStyle(color=barColor,fontSize=(28*fScale).sp,fontWeight=WidgetThemeHelper.widgetFontWeight()),maxLines=1)
            }
        } else {
            // Padding is widgetSpacing plus a fixed dp floor. Inside, the percentage is 28 sp for
            // MEDIUM and 34 sp for larger tiers, and the bar height is clamped to between 10 and
            // 16 dp.
            Column(modifier=GlanceModifier.padding(horizontal=widgetSpacing(10f)+4.dp,vertical=widgetSpacing(4f)+2.dp),horizontalAlignment=Alignment.CenterHorizontally) {
                // Header row
                Text("🔋 BATTERY",style=TextStyle(color=ColorProvider(R.color.literary_label),fontSize=(11*fScale).sp),maxLines=1)
                // Percentage — main value
                Text(
                    "${s.level}%",
                    style=TextStyle(color=barColor,fontSize=((if(tier==WidgetSizeTier.MEDIUM)28 else 34)*fScale).sp,fontWeight=WidgetThemeHelper.widgetFontWeight()),
                    maxLines=1
                )
                // Image Battery Bar
                Image(
                    provider=ImageProvider(icon),
                    contentDescription="Battery",
                    modifier=GlanceModifier.fillMaxWidth().height(widgetSpacing(14f).coerceIn(10.dp,16.dp)).padding(vertical=2.dp),
                    contentScale=ContentScale.FillBounds
                )
                // Charging indicator
                Text(
                    if(s.isCharging) "Charging via ${s.chargingType}" else "On Battery",
                    style=TextStyle(color=ColorProvider(R.color.literary_label),fontSize=(11*fScale).sp),
                    maxLines=1
                )
                // Temperature and time
                if(s.temperatureCelsius!=null) {
                    // String.format uses the default locale, so the decimal separator can differ;
                    // 36.46 renders as "36.5°C" in an English locale.
                    Text(String.format("%.1f°C",s.temperatureCelsius),style=TextStyle(color=ColorProvider(R.color.literary_label),fontSize=(10.5f*fScale).sp),maxLines=1)
                }
                if(s.estimatedHoursRemaining!=null) {
                    // The hours are rounded to one decimal place, so 2.04 is shown as "~2.0h
                    // remaining".
                    Text(String.format("~%.1fh remaining",s.estimatedHoursRemaining),style=TextStyle(color=ColorProvider(R.color.literary_label),fontSize=(10.5f*fScale).sp),maxLines=1)
                }
            }
        }
    }
}
