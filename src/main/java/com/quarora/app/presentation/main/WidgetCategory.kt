/*
 * Lists widget categories, each pairing a display label with a flag that marks it as coming soon.
 */
package com.quarora.app.presentation.main

/**
 * No entry passes isComingSoon, so all twenty categories report false.
 */
enum class WidgetCategory(val label: String, val isComingSoon: Boolean = false) {
    DIGITAL_CLOCK("Digital Clock"),
    LITERARY_CLOCK("Literary Clock"),
    ANALOG_CLOCK("Analog Clock"),
    ALARM_CLOCK("Alarm Clock"), 
    BATTERY("Battery"),
    WEATHER("Weather"),
    CALENDAR("Calendar"),
    SYSTEM("System"),
    CALCULATOR("Calculator"),
    QUICK_ACTION("Quick Action"),
    CONTACTS("Contacts"),
    WORLD_CLOCK("World Clock"),
    COMPASS("Compass"),
    /**
     * The label here is just "AI", not a spelled-out form of the constant name.
     */
    AI_SHORTCUTS("AI"),
    MUSIC("Music"),
    GAME("Game"),
    APP("Apps"),
    QUOTES("Quotes"),
    NOTES("Notes"),
    GROUP_APP("Custom App Groups")
}
