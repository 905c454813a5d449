/*
 * Collects the catalog widgets the user has marked as favorites by reading boolean flags from the
 * same preferences file that CurrencyConverter uses for its cache. Each widget maps to a key made
 * of a category prefix plus a design number, kind name or receiver class name. Widgets whose
 * category has no mapping are never returned. Result order follows the catalog.
 */
package com.quarora.app.core.util

import android.content.Context
import com.quarora.app.presentation.main.WidgetCategory
import com.quarora.app.presentation.main.WidgetInfo
import com.quarora.app.presentation.main.widgetCatalog
import com.quarora.app.presentation.widgets.analogclock.designs.getAnalogDesignNumber
import com.quarora.app.presentation.widgets.compass.getCompassDesignNumber
import com.quarora.app.presentation.widgets.digitalclock.designs.getDigitalClockDesignNumber
import com.quarora.app.presentation.widgets.literary.getLiteraryDesignKind
import com.quarora.app.presentation.widgets.music.getMusicDesignNumber
import com.quarora.app.presentation.widgets.system.battery.getBatteryDesignNumber
import com.quarora.app.presentation.widgets.system.designs.getSystemDesignNumber
import com.quarora.app.presentation.widgets.time.alarm.ui.getAlarmDesignNumber
import com.quarora.app.presentation.widgets.weather.getWeatherDesignNumber
import com.quarora.app.presentation.widgets.worldclock.getWorldClockDesignNumber

object FavoritesLookup {

    /**
     * A key is claimed by the first catalog entry that produces it, whether or not that entry is
     * favorited. Later entries with the same key are dropped, so receivers sharing a design number
     * appear at most once.
     */
    fun getFavoritedWidgets(context: Context): List<WidgetInfo> {
        val prefs = context.getSharedPreferences("crystal_widget_prefs", Context.MODE_PRIVATE)
        val seenKeys = mutableSetOf<String>()
        return widgetCatalog.filter { widgetInfo ->
            val key = favoriteKeyFor(widgetInfo) ?: return@filter false
            // add runs first and returns false for a repeated key, which skips the flag read. Keys
            // never written read as not favorited.
            seenKeys.add(key) && prefs.getBoolean(key, false)
        }
    }

    /**
     * Changing a prefix or suffix here reads a different preference entry, so favorites saved
     * under the old key would stop showing.
     */
    private fun favoriteKeyFor(widgetInfo: WidgetInfo): String? =
        when (widgetInfo.category) {
            WidgetCategory.ANALOG_CLOCK   -> "favorite_analog_design_${getAnalogDesignNumber(widgetInfo.receiverClass)}"
            WidgetCategory.DIGITAL_CLOCK  -> "favorite_digitalclock_${getDigitalClockDesignNumber(widgetInfo.receiverClass)}"
            WidgetCategory.LITERARY_CLOCK -> "favorite_literary_${getLiteraryDesignKind(widgetInfo.receiverClass).name}"
            WidgetCategory.ALARM_CLOCK    -> "favorite_alarm_${getAlarmDesignNumber(widgetInfo.receiverClass)}"
            WidgetCategory.WORLD_CLOCK    -> "favorite_world_clock_${widgetInfo.receiverClass.getWorldClockDesignNumber()}"
            WidgetCategory.SYSTEM         -> "favorite_system_${getSystemDesignNumber(widgetInfo.receiverClass)}"
            WidgetCategory.WEATHER        -> "favorite_weather_${getWeatherDesignNumber(widgetInfo.receiverClass)}"
            WidgetCategory.BATTERY        -> "favorite_battery_${getBatteryDesignNumber(widgetInfo.receiverClass)}"
            WidgetCategory.COMPASS        -> "favorite_compass_${widgetInfo.receiverClass.getCompassDesignNumber()}"
            WidgetCategory.MUSIC          -> "favorite_music_${getMusicDesignNumber(widgetInfo.receiverClass)}"
            // Calendar and group-app keys use the receiver class name, so renaming that class
            // changes the key.
            WidgetCategory.CALENDAR       -> "favorite_calendar_${widgetInfo.receiverClass.name}"
            WidgetCategory.GROUP_APP      -> "favorite_group_app_${widgetInfo.receiverClass.name}"
            else -> null
        }
}
