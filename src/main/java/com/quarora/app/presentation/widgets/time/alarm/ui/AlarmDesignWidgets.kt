/*
 * Renders the six alarm home-screen widget layouts with Glance, and maps each alarm receiver class
 * to a design number or a widget object. Every content composable follows the same path. It
 * decides whether an alarm is shown from the snapshot's flag and label, and splits the label into
 * a time and an AM/PM part through parseAlarmTime. It then asks WidgetThemeHelper for a background
 * modifier built from the widget's LocalSize, and wraps the card in a full-size clickable box
 * bound to openAlarmAction(). Font sizes are base values multiplied by widgetFontScale(), and only
 * the first design also scales them by the customization's size percentage.
 * CustomizableAlarmReceivers lists the six receiver classes, and getAlarmDesignNumber and
 * getAlarmWidgetInstance translate a receiver class into a design number or a fresh
 * GlanceAppWidget.
 */
package com.quarora.app.presentation.widgets.time.alarm.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalSize
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

import com.quarora.app.R
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.ui.widgetSpacing
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.domain.model.AlarmSnapshot
import com.quarora.app.presentation.widgets.time.alarm.AlarmClockCustomization
import com.quarora.app.presentation.widgets.time.alarm.AlarmDesign1WidgetReceiver
import com.quarora.app.presentation.widgets.time.alarm.AlarmDesign2WidgetReceiver
import com.quarora.app.presentation.widgets.time.alarm.AlarmDesign3WidgetReceiver
import com.quarora.app.presentation.widgets.time.alarm.AlarmDesign4WidgetReceiver
import com.quarora.app.presentation.widgets.time.alarm.AlarmDesign5WidgetReceiver
import com.quarora.app.presentation.widgets.time.alarm.AlarmDesign6WidgetReceiver

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

// -------------------------------------------------------------
// Customization-aware UI composables.
// -------------------------------------------------------------

val CustomizableAlarmReceivers: Set<Class<*>> = setOf(
    AlarmDesign1WidgetReceiver::class.java,
    AlarmDesign2WidgetReceiver::class.java,
    AlarmDesign3WidgetReceiver::class.java,
    AlarmDesign4WidgetReceiver::class.java,
    AlarmDesign5WidgetReceiver::class.java,
    AlarmDesign6WidgetReceiver::class.java
)

/**
 * Draws a centered card with a "NEXT ALARM"/"NO ALARM" caption in the accent color, the alarm time
 * in white with a smaller accent AM/PM beside it, and a row of seven weekday letters in which the
 * alarm's weekday sits in a tinted circle. It is the only design here that reads
 * customization.sizePercent; the other designs read just the two background settings.
 */
@Composable
internal fun AlarmDesign1Content(
    snapshot: AlarmSnapshot,
    accentColor: Color,
    customization: AlarmClockCustomization = AlarmClockCustomization.DEFAULT
) {
    // Scale text up or down depending on the chosen size percentage
    val sizeFactor = when {
        // Three fixed steps rather than a continuous scale: sizePercent 120 or more gives 1.15, 80
        // or less gives 0.85, and anything in between, such as 100 or 110, gives 1.
        customization.sizePercent >= 120 -> 1.15f
        customization.sizePercent <= 80 -> 0.85f
        else -> 1f
    }
    // f multiplies every font size and the day-circle size below, so with a widgetFontScale() of
    // 1.0 and sizePercent 120 the time text is 24 × 1.15 = 27.6 sp and each day circle is 18 ×
    // 1.15 = 20.7 dp.
    val f = widgetFontScale() * sizeFactor
    // An alarm counts as set only when the flag is on and the label has text; a flag without a
    // label falls to the "--:--" placeholder, so parseAlarmTime here always receives a non-blank
    // label.
    val isAlarmSet = snapshot.isAlarmSet && !snapshot.nextAlarmLabel.isNullOrBlank()
    val (alarmTime, alarmPeriod) = if (isAlarmSet) {
        parseAlarmTime(snapshot.nextAlarmLabel)
    } else {
        // The placeholder has an empty period, which the alarmPeriod.isNotEmpty() checks below use
        // to leave out the AM/PM text and its spacer.
        Pair("--:--", "")
    }
    val topLabel = if (isAlarmSet) "NEXT ALARM" else "NO ALARM"
    // The background modifier is built from the two background settings and the widget's current
    // width and height, so a resized widget gets a background computed for its new size.
    val bg = WidgetThemeHelper.alarmWidgetBackground(
        customization.backgroundEnabled,
        customization.backgroundStyle,
        LocalSize.current.width,
        LocalSize.current.height
    )

    // The outer box fills the widget, keeps a small margin, centers the card and carries the click
    // action, so a tap anywhere inside the widget, margin included, fires openAlarmAction().
    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .padding(widgetSpacing(2f))
            .clickable(openAlarmAction()),
        contentAlignment = Alignment.Center
    ) {
        // bg is chained before the padding, so the background spans the padding as well as the
        // text; the fixed 5 dp is added on top of whatever widgetSpacing returns for each axis.
        Box(
            modifier = GlanceModifier
                .then(bg)
                .padding(horizontal = widgetSpacing(13f) + 5.dp, vertical = widgetSpacing(9f) + 5.dp),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = GlanceModifier,
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = topLabel,
                    style = TextStyle(
                        color = ColorProvider(accentColor),
                        fontSize = (9 * f).sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                    )
                )

                Spacer(modifier = GlanceModifier.height(widgetSpacing(2f)))

                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // In a 12-hour label the time and the period are separate Text nodes, so the
                    // period can be smaller and accent-colored; a 24-hour label such as "18:30"
                    // renders only this node.
                    Text(
                        text = alarmTime,
                        style = TextStyle(
                            color = ColorProvider(Color.White),
                            fontSize = (24 * f).sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                        )
                    )

                    if (alarmPeriod.isNotEmpty()) {
                        // The spacer sits inside the condition, so a time without a period ends
                        // with no trailing gap.
                        Spacer(modifier = GlanceModifier.width(widgetSpacing(3f)))
                        Text(
                            text = alarmPeriod,
                            style = TextStyle(
                                color = ColorProvider(accentColor),
                                fontSize = (12 * f).sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                            )
                        )
                    }
                }

                Spacer(modifier = GlanceModifier.height(widgetSpacing(6f)))

                // Letters are listed Sunday first to line up with the index computed below; "T"
                // and "S" each appear twice, which is why the highlight is matched by index and
                // never by letter.
                val dayLetters = listOf("S", "M", "T", "W", "T", "F", "S")
                // Index (Sunday = 0) of the weekday the next alarm rings on, or -1
                val nextAlarm = snapshot.nextAlarmEpoch
                // Both conditions are needed: without an epoch the weekday is unknown even when a
                // label is shown, and -1 never equals a list index, so no letter is highlighted.
                val activeDay = if (isAlarmSet && nextAlarm != null) {
                    val calendar = Calendar.getInstance()
                    // Calendar.getInstance() works in the device's default time zone, so the
                    // weekday follows local time; an alarm just after local midnight lights the
                    // next day's letter.
                    calendar.timeInMillis = nextAlarm
                    // Calendar numbers SUNDAY as 1 through SATURDAY as 7, so subtracting 1 gives 0
                    // to 6; a Wednesday alarm gives 4 − 1 = 3 and lights the "W".
                    calendar.get(Calendar.DAY_OF_WEEK) - 1
                } else {
                    -1
                }

                Row(
                    modifier = GlanceModifier,
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // forEachIndexed supplies the position used for the active match; the seven
                    // boxes sit in a centered row with no spacers, so their spacing comes only
                    // from each box's width.
                    dayLetters.forEachIndexed { index, day ->
                        val isActive = index == activeDay
                        // Every day box has the same square size whether active or not, so the
                        // letters stay evenly spaced and only the tint and the letter color
                        // change.
                        val daySize = (18 * f).dp
                        Box(
                            modifier = if (isActive) {
                                // A corner radius of half the side turns the square into a circle;
                                // at f = 1 that is an 18 dp box with a 9 dp radius, tinted with
                                // the accent at 35% alpha.
                                GlanceModifier
                                    .width(daySize)
                                    .height(daySize)
                                    .background(ColorProvider(accentColor.copy(alpha = 0.35f)))
                                    .cornerRadius(daySize / 2)
                            } else {
                                GlanceModifier
                                    .width(daySize)
                                    .height(daySize)
                            },
                            contentAlignment = Alignment.Center
                        ) {
                            // Inactive letters are white with alpha 0x50 (80 of 255, about 31%),
                            // while the active one uses the full accent color over its tinted
                            // circle.
                            Text(
                                text = day,
                                style = TextStyle(
                                    color = ColorProvider(if (isActive) accentColor else Color(0x50FFFFFF)),
                                    fontSize = (9.5f * f).sp,
                                    fontWeight = FontWeight.Normal,
                                    textAlign = TextAlign.Center,
                                    fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws a vertical card: a round tinted badge holding the alarm icon, an accent caption, the time
 * and period joined into one white line, and an "ACTIVE"/"OFF" status line. Font sizes follow
 * widgetFontScale() only, and the customization supplies only the background settings.
 */
@Composable
internal fun AlarmDesign2Content(
    snapshot: AlarmSnapshot,
    accentColor: Color,
    customization: AlarmClockCustomization = AlarmClockCustomization.DEFAULT
) {
    // No sizePercent factor is applied here, so the size setting leaves this layout unchanged.
    val f = widgetFontScale()
    val isAlarmSet = snapshot.isAlarmSet && !snapshot.nextAlarmLabel.isNullOrBlank()
    val (alarmTime, alarmPeriod) = if (isAlarmSet) {
        parseAlarmTime(snapshot.nextAlarmLabel)
    } else {
        Pair("--:--", "")
    }

    // Joining with a space only when there is a period gives "8:30 AM" for a 12-hour label, and
    // "18:30" or "--:--" with no trailing space otherwise.
    val timeDisplay = if (alarmPeriod.isNotEmpty()) "$alarmTime $alarmPeriod" else alarmTime
    val topLabel = if (isAlarmSet) "UPCOMING ALARM" else "NO ALARM"
    val statusLabel = if (isAlarmSet) "ACTIVE" else "OFF"
    val bg = WidgetThemeHelper.alarmWidgetBackground(
        customization.backgroundEnabled,
        customization.backgroundStyle,
        LocalSize.current.width,
        LocalSize.current.height
    )

    // The badge is 36 × f dp and the icon 20 × f dp, so at f = 1 the icon leaves 8 dp of tinted
    // ring on each side, and both scale together to keep that proportion.
    val bellAreaSize = (36 * f).dp
    val bellIconSize = (20 * f).dp

    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .padding(widgetSpacing(4f))
            .clickable(openAlarmAction()),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = GlanceModifier
                .then(bg)
                .padding(widgetSpacing(17f) + 5.dp),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = GlanceModifier,
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A corner radius of half the badge side makes the tinted square a circle; the
                // accent is drawn at 22% alpha behind the icon.
                Box(
                    modifier = GlanceModifier
                        .width(bellAreaSize)
                        .height(bellAreaSize)
                        .background(ColorProvider(accentColor.copy(alpha = 0.22f)))
                        .cornerRadius(bellAreaSize / 2),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        provider = ImageProvider(R.drawable.ic_cat_alarm),
                        contentDescription = "Alarm Clock",
                        modifier = GlanceModifier
                            .width(bellIconSize)
                            .height(bellIconSize)
                    )
                }

                Spacer(modifier = GlanceModifier.height(widgetSpacing(6f)))

                Text(
                    text = topLabel,
                    style = TextStyle(
                        color = ColorProvider(accentColor),
                        fontSize = (10 * f).sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center,
                        fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                    )
                )

                Spacer(modifier = GlanceModifier.height(widgetSpacing(4f)))

                Text(
                    text = timeDisplay,
                    style = TextStyle(
                        color = ColorProvider(Color.White),
                        fontSize = (22 * f).sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center,
                        fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                    )
                )

                Spacer(modifier = GlanceModifier.height(widgetSpacing(6f)))

                // The status line uses the same isAlarmSet test as the caption, so "ACTIVE" always
                // appears with "UPCOMING ALARM", and "OFF" with "NO ALARM".
                Text(
                    text = statusLabel,
                    style = TextStyle(
                        color = ColorProvider(accentColor),
                        fontSize = (10 * f).sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center,
                        fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                    )
                )
            }
        }
    }
}


/**
 * Lays out a single horizontal row: an alarm-clock emoji, then a column with the time over a
 * dimmed status line. It takes no accent color, so every color here is fixed: white for the time
 * and white at alpha 0x99 (about 60%) for the status.
 */
@Composable
internal fun AlarmDesign3Content(
    snapshot: AlarmSnapshot,
    customization: AlarmClockCustomization = AlarmClockCustomization.DEFAULT
) {
    val f = widgetFontScale()
    val isAlarmSet = snapshot.isAlarmSet && !snapshot.nextAlarmLabel.isNullOrBlank()
    val (alarmTime, alarmPeriod) = if (isAlarmSet) {
        parseAlarmTime(snapshot.nextAlarmLabel)
    } else {
        Pair("--:--", "")
    }
    // Same join rule as the other designs, so ("6:00", "PM") becomes "6:00 PM" on a single line.
    val displayTime = if (alarmPeriod.isNotEmpty()) "$alarmTime $alarmPeriod" else alarmTime
    val statusText = if (isAlarmSet) "Alarm Stack • Active" else "No Alarm Set"
    val bg = WidgetThemeHelper.alarmWidgetBackground(
        customization.backgroundEnabled,
        customization.backgroundStyle,
        LocalSize.current.width,
        LocalSize.current.height
    )

    // Horizontal and vertical padding are equal, so the margin is the same on all four sides.
    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .padding(horizontal = widgetSpacing(4f), vertical = widgetSpacing(4f))
            .clickable(openAlarmAction()),
        contentAlignment = Alignment.Center
    ) {
        // The Row itself carries bg, so the background wraps the emoji and the text column plus
        // the padding.
        Row(
            modifier = GlanceModifier
                .then(bg)
                .padding(horizontal = widgetSpacing(19f) + 5.dp, vertical = widgetSpacing(13f) + 5.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The emoji Text sets only a font size, so its color and font family are left to
            // Glance defaults.
            Text(
                text = "⏰",
                style = TextStyle(
                    fontSize = (18 * f).sp
                )
            )

            Spacer(modifier = GlanceModifier.width(widgetSpacing(10f)))

            // The Column has default start alignment, so the time and the status line begin at the
            // same x beside the emoji.
            Column() {
                Text(
                    text = displayTime,
                    style = TextStyle(
                        color = ColorProvider(Color.White),
                        fontSize = (16 * f).sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                    )
                )

                Text(
                    text = statusText,
                    style = TextStyle(
                        color = ColorProvider(Color(0x99FFFFFF)),
                        fontSize = (10 * f).sp,
                        fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                    )
                )
            }
        }
    }
}

// =====================================================================
// Design 4
// =====================================================================

@Composable
internal fun AlarmDesign4Content(
    snapshot: AlarmSnapshot,
    accentColor: Color,
    customization: AlarmClockCustomization = AlarmClockCustomization.DEFAULT
) {
    // Draws the same badge, caption and joined time as the second design, with a "COUNTDOWN"/"NO
    // ALARM" caption and no status line underneath; the customization supplies only the background
    // settings.
    val f = widgetFontScale()
    val isAlarmSet = snapshot.isAlarmSet && !snapshot.nextAlarmLabel.isNullOrBlank()
    val (alarmTime, alarmPeriod) = if (isAlarmSet) {
        parseAlarmTime(snapshot.nextAlarmLabel)
    } else {
        Pair("--:--", "")
    }

    val timeDisplay = if (alarmPeriod.isNotEmpty()) "$alarmTime $alarmPeriod" else alarmTime
    // The caption changes with isAlarmSet, while the time line below shows the clock time parsed
    // from the label.
    val topLabel = if (isAlarmSet) "COUNTDOWN" else "NO ALARM"
    val bg = WidgetThemeHelper.alarmWidgetBackground(
        customization.backgroundEnabled,
        customization.backgroundStyle,
        LocalSize.current.width,
        LocalSize.current.height
    )

    // Same 36 to 20 badge-to-icon proportion as the second design, both scaled by f.
    val bellAreaSize = (36 * f).dp
    val bellIconSize = (20 * f).dp

    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .padding(widgetSpacing(4f))
            .clickable(openAlarmAction()),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = GlanceModifier
                .then(bg)
                .padding(widgetSpacing(17f) + 5.dp),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = GlanceModifier,
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = GlanceModifier
                        .width(bellAreaSize)
                        .height(bellAreaSize)
                        .background(ColorProvider(accentColor.copy(alpha = 0.22f)))
                        .cornerRadius(bellAreaSize / 2),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        provider = ImageProvider(R.drawable.ic_cat_alarm),
                        contentDescription = "Alarm Clock",
                        modifier = GlanceModifier
                            .width(bellIconSize)
                            .height(bellIconSize)
                    )
                }

                Spacer(modifier = GlanceModifier.height(widgetSpacing(6f)))

                Text(
                    text = topLabel,
                    style = TextStyle(
                        color = ColorProvider(accentColor),
                        fontSize = (10 * f).sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center,
                        fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                    )
                )

                Spacer(modifier = GlanceModifier.height(widgetSpacing(4f)))

                Text(
                    text = timeDisplay,
                    style = TextStyle(
                        color = ColorProvider(Color.White),
                        fontSize = (22 * f).sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center,
                        fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                    )
                )
            }
        }
    }
}

// =====================================================================
// Design 5
// =====================================================================

@Composable
internal fun AlarmDesign5Content(
    snapshot: AlarmSnapshot,
    accentColor: Color,
    customization: AlarmClockCustomization = AlarmClockCustomization.DEFAULT
) {
    // Draws a compact vertical card: a small bell badge, a caption, the time with a separate
    // accent period, and a line giving the alarm's date.
    val f = widgetFontScale()
    // size is read once, and its width and height are passed to the background helper below.
    val size = LocalSize.current
    val isAlarmSet = snapshot.isAlarmSet && !snapshot.nextAlarmLabel.isNullOrBlank()
    val (alarmTime, alarmPeriod) = if (isAlarmSet) {
        parseAlarmTime(snapshot.nextAlarmLabel)
    } else {
        Pair("--:--", "")
    }

    val topLabel = if (isAlarmSet) "NEXT ALARM" else "NO ALARM"
    val nextAlarm = snapshot.nextAlarmEpoch
    // The date line needs an epoch as well as a set alarm, so a set alarm without an epoch shows
    // "No alarm set" beneath its time.
    val dateDisplay = if (isAlarmSet && nextAlarm != null) {
        // "EEE, d MMM" gives the abbreviated weekday, the unpadded day of the month and the
        // abbreviated month, spelled in the device's default locale and time zone; a new formatter
        // is built on each composition.
        SimpleDateFormat("EEE, d MMM", Locale.getDefault()).format(Date(nextAlarm))
    } else {
        "No alarm set"
    }

    val bg = WidgetThemeHelper.alarmWidgetBackground(
        customization.backgroundEnabled,
        customization.backgroundStyle,
        size.width,
        size.height
    )

    // The badge is 22 × f dp around a 12 × f dp icon, smaller than the 36/20 pair of designs 2 and
    // 4, and leaves 5 dp of ring per side at f = 1.
    val bellAreaSize = (22 * f).dp
    val bellIconSize = (12 * f).dp

    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .padding(widgetSpacing(2f))
            .clickable(openAlarmAction()),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = GlanceModifier
                .then(bg)
                .padding(widgetSpacing(11f) + 5.dp),
            contentAlignment = Alignment.Center
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = GlanceModifier
                        .width(bellAreaSize)
                        .height(bellAreaSize)
                        .background(ColorProvider(accentColor.copy(alpha = 0.22f)))
                        .cornerRadius(bellAreaSize / 2),
                    contentAlignment = Alignment.Center
                ) {
                    // This design uses ic_bell, where designs 2 and 4 use ic_cat_alarm.
                    Image(
                        provider = ImageProvider(R.drawable.ic_bell),
                        contentDescription = "Alarm Bell",
                        modifier = GlanceModifier
                            .width(bellIconSize)
                            .height(bellIconSize)
                    )
                }

                Spacer(modifier = GlanceModifier.height(widgetSpacing(4f)))

                Text(
                    text = topLabel,
                    style = TextStyle(
                        color = ColorProvider(accentColor),
                        fontSize = (9.5f * f).sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center,
                        fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                    )
                )

                Spacer(modifier = GlanceModifier.height(widgetSpacing(4f)))

                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = alarmTime,
                        style = TextStyle(
                            color = ColorProvider(Color.White),
                            fontSize = (22 * f).sp,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Center,
                            fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                        )
                    )

                    // The AM/PM is 11 × f sp beside the 22 × f sp time, so it is half the time's
                    // size.
                    if (alarmPeriod.isNotEmpty()) {
                        Spacer(modifier = GlanceModifier.width(widgetSpacing(3f)))
                        Text(
                            text = alarmPeriod,
                            style = TextStyle(
                                color = ColorProvider(accentColor),
                                fontSize = (11 * f).sp,
                                fontWeight = FontWeight.Normal,
                                textAlign = TextAlign.Center,
                                fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                            )
                        )
                    }
                }

                Spacer(modifier = GlanceModifier.height(widgetSpacing(4f)))

                // The date line shares the accent color with the caption and is the smallest text
                // here, at 9 × f sp.
                Text(
                    text = dateDisplay,
                    style = TextStyle(
                        color = ColorProvider(accentColor),
                        fontSize = (9f * f).sp,
                        textAlign = TextAlign.Center,
                        fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                    )
                )
            }
        }
    }
}

// =====================================================================
// Colored
// =====================================================================

@Composable
internal fun ColoredAlarmContent(
    snapshot: AlarmSnapshot,
    accentColor: Color,
    customization: AlarmClockCustomization = AlarmClockCustomization.DEFAULT
) {
    // Picks one of two layouts from the widget height. Below 150 dp it shows only a small bell and
    // the time; from 150 dp up it adds the caption, a larger bell and time, and a hint line whose
    // text depends on whether an alarm is set.
    val f = widgetFontScale()
    val size = LocalSize.current
    // The comparison is strict, so exactly 150 dp selects the large layout and 149 dp the compact
    // one; width plays no part in the choice.
    val isSmall = size.height < 150.dp

    val isAlarmSet = snapshot.isAlarmSet && !snapshot.nextAlarmLabel.isNullOrBlank()
    val (alarmTime, alarmPeriod) = if (isAlarmSet) {
        parseAlarmTime(snapshot.nextAlarmLabel)
    } else {
        Pair("--:--", "")
    }
    val topLabel = if (isAlarmSet) "NEXT ALARM" else "NO ALARM"
    val bg = WidgetThemeHelper.alarmWidgetBackground(
        customization.backgroundEnabled,
        customization.backgroundStyle,
        size.width,
        size.height
    )

    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .padding(widgetSpacing(4f))
            .clickable(openAlarmAction()),
        contentAlignment = Alignment.Center
    ) {
        // The Column carries bg directly, so the background wraps whichever branch is chosen plus
        // the padding.
        Column(
            modifier = GlanceModifier
                .then(bg)
                .padding(horizontal = widgetSpacing(16f) + 5.dp, vertical = widgetSpacing(12f) + 5.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (isSmall) {
                // Compact sizes: badge 22 × f dp, icon 12 × f dp, time 16 × f sp and period 8 × f
                // sp, with no caption.
                val bellAreaSize = (22 * f).dp
                val bellIconSize = (12 * f).dp
                Box(
                    modifier = GlanceModifier
                        .width(bellAreaSize)
                        .height(bellAreaSize)
                        .background(ColorProvider(accentColor.copy(alpha = 0.22f)))
                        .cornerRadius(bellAreaSize / 2),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        provider = ImageProvider(R.drawable.ic_bell),
                        contentDescription = "Alarm",
                        modifier = GlanceModifier
                            .width(bellIconSize)
                            .height(bellIconSize)
                    )
                }

                Spacer(modifier = GlanceModifier.height(widgetSpacing(4f)))

                // Both branches pad the time row by 3 dp above and below.
                Row(
                    modifier = GlanceModifier.padding(vertical = 3.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = alarmTime,
                        style = TextStyle(
                            color = ColorProvider(Color.White),
                            fontSize = (16 * f).sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                        )
                    )
                    if (alarmPeriod.isNotEmpty()) {
                        Spacer(modifier = GlanceModifier.width(widgetSpacing(2f)))
                        Text(
                            text = alarmPeriod,
                            style = TextStyle(
                                color = ColorProvider(accentColor),
                                fontSize = (8 * f).sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                            )
                        )
                    }
                }
            } else {
                // ✅ Large: bell + label + time + caption
                val bellAreaSize = (30 * f).dp
                // Large sizes: a 30 × f dp badge around a 16 × f dp icon, leaving 7 dp of ring per
                // side at f = 1, with the time at 23 × f sp and the period at 10 × f sp.
                val bellIconSize = (16 * f).dp
                Box(
                    modifier = GlanceModifier
                        .width(bellAreaSize)
                        .height(bellAreaSize)
                        .background(ColorProvider(accentColor.copy(alpha = 0.22f)))
                        .cornerRadius(bellAreaSize / 2),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        provider = ImageProvider(R.drawable.ic_bell),
                        contentDescription = "Alarm",
                        modifier = GlanceModifier
                            .width(bellIconSize)
                            .height(bellIconSize)
                    )
                }

                Spacer(modifier = GlanceModifier.height(widgetSpacing(5f)))

                Text(
                    text = topLabel,
                    style = TextStyle(
                        color = ColorProvider(accentColor),
                        fontSize = (9 * f).sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                    )
                )

                Spacer(modifier = GlanceModifier.height(widgetSpacing(4f)))

                Row(
                    modifier = GlanceModifier.padding(vertical = 3.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = alarmTime,
                        style = TextStyle(
                            color = ColorProvider(Color.White),
                            fontSize = (23 * f).sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                        )
                    )
                    if (alarmPeriod.isNotEmpty()) {
                        Spacer(modifier = GlanceModifier.width(widgetSpacing(3f)))
                        Text(
                            text = alarmPeriod,
                            style = TextStyle(
                                color = ColorProvider(accentColor),
                                fontSize = (10 * f).sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                            )
                        )
                    }
                }

                Spacer(modifier = GlanceModifier.height(widgetSpacing(5f)))

                // The hint text switches with isAlarmSet and is drawn in white at alpha 0x80,
                // about half opacity.
                Text(
                    text = if (isAlarmSet) "Tap to manage alarm" else "Tap to set alarm",
                    style = TextStyle(
                        color = ColorProvider(Color(0x80FFFFFF)),
                        fontSize = (8.5f * f).sp,
                        fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                    )
                )
            }
        }
    }
}

// =====================================================================
// Helpers
// =====================================================================

fun getAlarmDesignNumber(receiverClass: Class<*>): Int = when (receiverClass) {
    // when compares the argument with each class by equality, so only these exact classes match;
    // AlarmDesign6WidgetReceiver, any subclass of a listed receiver and any unrelated class all
    // reach else and yield 6.
    AlarmDesign1WidgetReceiver::class.java -> 1
    AlarmDesign2WidgetReceiver::class.java -> 2
    AlarmDesign3WidgetReceiver::class.java -> 3
    AlarmDesign4WidgetReceiver::class.java -> 4
    AlarmDesign5WidgetReceiver::class.java -> 5
    else -> 6
}

/**
 * Follows the same mapping as getAlarmDesignNumber and returns a new widget object on every call;
 * any class other than the first five receivers gets an AlarmDesign6Widget.
 */
fun getAlarmWidgetInstance(receiverClass: Class<*>): GlanceAppWidget = when (receiverClass) {
    AlarmDesign1WidgetReceiver::class.java -> AlarmDesign1Widget()
    AlarmDesign2WidgetReceiver::class.java -> AlarmDesign2Widget()
    AlarmDesign3WidgetReceiver::class.java -> AlarmDesign3Widget()
    AlarmDesign4WidgetReceiver::class.java -> AlarmDesign4Widget()
    AlarmDesign5WidgetReceiver::class.java -> AlarmDesign5Widget()
    else -> AlarmDesign6Widget()
}

/**
 * Extract time from alarm label string like:
 * "Mon, 8:30 AM" or "8:30 AM" or "Wed 6:00 PM"
 * Returns Pair(time, period) e.g. Pair("8:30", "AM")
 */
private fun parseAlarmTime(label: String?): Pair<String, String> {
    // A null or blank label returns the fixed pair ("8:30", "AM"); the composables in this file
    // call it only after confirming that the label is non-blank.
    if (label.isNullOrBlank()) return Pair("8:30", "AM")

    // Try to match time pattern like "8:30" and optional AM/PM
    // The gap before AM/PM may be a (narrow) no-break space, as recent platform time formats write it.
    val regex = Regex("""(\d{1,2}:\d{2})[\s\u00A0\u202F]*(AM|PM|am|pm)?""")
    // find returns the first match anywhere in the string, so leading text is skipped: "Mon, 8:30
    // AM" yields "8:30" and "AM".
    val match = regex.find(label)
    if (match != null) {
        // Group 1 is the digits-colon-digits part and is present in every match; "Wed 6:00 pm"
        // gives "6:00" here and "pm" in group 2.
        val time = match.groupValues[1]
        // A missing AM/PM group comes back as an empty string and stays empty, so a 24-hour label
        // like "18:30" shows as "18:30".
        val period = match.groupValues.getOrNull(2)?.uppercase().orEmpty()
        return Pair(time, period)
    }

    // Fallback: try to extract just the last two tokens
    val parts = label.trim().split("\\s+".toRegex())
    return when {
        // Uppercasing the last token lets "am", "Am" and "AM" all be recognized as the period.
        parts.lastOrNull()?.uppercase() == "AM" || parts.lastOrNull()?.uppercase() == "PM" -> {
            // The token just before the period becomes the time, so ["Mon", "8.30", "AM"] gives
            // ("8.30", "AM").
            Pair(parts.getOrNull(parts.size - 2) ?: parts.firstOrNull() ?: "8:30", parts.last().uppercase())
        }
        else -> Pair(parts.firstOrNull() ?: "8:30", "")
    }
}
