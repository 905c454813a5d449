/*
 * Builds the app's widget catalogue as constant data and derives every view of it from one ordered
 * list. Each WidgetInfo entry ties together a display name, a description, a category and a
 * receiver class. Some entries also carry a runtime-permission list, preview text, a size label,
 * or small and large variant receivers. The full list goes through the name-based hidden set to
 * give the visible list. The popular trio and the free-widget check are both derived from that
 * visible list, and both depend on where an entry sits within its category, so reordering entries
 * changes behaviour. All values are top-level vals computed once, but isFreeWidget rescans the
 * visible list on every read and throws NoSuchElementException for a widget whose category has no
 * visible entry.
 */
package com.quarora.app.presentation.main

import android.Manifest
import com.quarora.app.presentation.widgets.aishortcut.AiAnswersWidgetReceiver
import com.quarora.app.presentation.widgets.aishortcut.AiAppsWidgetReceiver
import com.quarora.app.presentation.widgets.aishortcut.AiCombo1WidgetReceiver
import com.quarora.app.presentation.widgets.aishortcut.AiCombo2WidgetReceiver
import com.quarora.app.presentation.widgets.aishortcut.AiCombo3WidgetReceiver
import com.quarora.app.presentation.widgets.aishortcut.AiCombo4WidgetReceiver
import com.quarora.app.presentation.widgets.aishortcut.AiMasterHubWidgetReceiver
import com.quarora.app.presentation.widgets.aishortcut.Antigravity1x1WidgetReceiver
import com.quarora.app.presentation.widgets.aishortcut.AntigravityOvalWidgetReceiver
import com.quarora.app.presentation.widgets.aishortcut.ChatGPT1x1WidgetReceiver
import com.quarora.app.presentation.widgets.aishortcut.ChatGPTOvalWidgetReceiver
import com.quarora.app.presentation.widgets.aishortcut.DeepSeek1x1WidgetReceiver
import com.quarora.app.presentation.widgets.aishortcut.DeepseekOvalWidgetReceiver
import com.quarora.app.presentation.widgets.aishortcut.Grok1x1WidgetReceiver
import com.quarora.app.presentation.widgets.aishortcut.GrokOvalWidgetReceiver
import com.quarora.app.presentation.widgets.aishortcut.OpenCode1x1WidgetReceiver
import com.quarora.app.presentation.widgets.aishortcut.OpenCodeOvalWidgetReceiver
import com.quarora.app.presentation.widgets.aishortcut.Perplexity1x1WidgetReceiver
import com.quarora.app.presentation.widgets.aishortcut.PerplexityOvalWidgetReceiver
import com.quarora.app.presentation.widgets.aishortcut.PremiumAiWidgetReceiver
import com.quarora.app.presentation.widgets.aishortcut.PremiumAnswersWidgetReceiver
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign10WidgetReceiver
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign11WidgetReceiver
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign12WidgetReceiver
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign14WidgetReceiver
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign15WidgetReceiver
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign17WidgetReceiver
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign18WidgetReceiver
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign1WidgetReceiver
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign20WidgetReceiver
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign2WidgetReceiver
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign3WidgetReceiver
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign4WidgetReceiver
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign5WidgetReceiver
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign6WidgetReceiver
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign7WidgetReceiver
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign8WidgetReceiver
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign9WidgetReceiver
import com.quarora.app.presentation.widgets.appshortcut.AmazonAppWidgetReceiver
import com.quarora.app.presentation.widgets.appshortcut.DiscordAppWidgetReceiver
import com.quarora.app.presentation.widgets.appshortcut.DominosAppWidgetReceiver
import com.quarora.app.presentation.widgets.appshortcut.EbayAppWidgetReceiver
import com.quarora.app.presentation.widgets.appshortcut.FacebookAppWidgetReceiver
import com.quarora.app.presentation.widgets.appshortcut.FlipkartAppWidgetReceiver
import com.quarora.app.presentation.widgets.appshortcut.GmailAppWidgetReceiver
import com.quarora.app.presentation.widgets.appshortcut.GooglePayAppWidgetReceiver
import com.quarora.app.presentation.widgets.appshortcut.InstagramAppWidgetReceiver
import com.quarora.app.presentation.widgets.appshortcut.KfcAppWidgetReceiver
import com.quarora.app.presentation.widgets.appshortcut.MapsAppWidgetReceiver
import com.quarora.app.presentation.widgets.appshortcut.McDonaldsAppWidgetReceiver
import com.quarora.app.presentation.widgets.appshortcut.MeeshoAppWidgetReceiver
import com.quarora.app.presentation.widgets.appshortcut.MyntraAppWidgetReceiver
import com.quarora.app.presentation.widgets.appshortcut.PayPalAppWidgetReceiver
import com.quarora.app.presentation.widgets.appshortcut.PaytmAppWidgetReceiver
import com.quarora.app.presentation.widgets.appshortcut.PinterestAppWidgetReceiver
import com.quarora.app.presentation.widgets.appshortcut.ProtonMailAppWidgetReceiver
import com.quarora.app.presentation.widgets.appshortcut.RedditAppWidgetReceiver
import com.quarora.app.presentation.widgets.appshortcut.SnapchatAppWidgetReceiver
import com.quarora.app.presentation.widgets.appshortcut.SpotifyAppWidgetReceiver
import com.quarora.app.presentation.widgets.appshortcut.SwiggyAppWidgetReceiver
import com.quarora.app.presentation.widgets.appshortcut.TelegramAppWidgetReceiver
import com.quarora.app.presentation.widgets.appshortcut.ThreadsAppWidgetReceiver
import com.quarora.app.presentation.widgets.appshortcut.TikTokAppWidgetReceiver
import com.quarora.app.presentation.widgets.appshortcut.VlcAppWidgetReceiver
import com.quarora.app.presentation.widgets.appshortcut.WhatsAppAppWidgetReceiver
import com.quarora.app.presentation.widgets.appshortcut.XAppWidgetReceiver
import com.quarora.app.presentation.widgets.appshortcut.YouTubeAppWidgetReceiver
import com.quarora.app.presentation.widgets.appshortcut.ZomatoAppWidgetReceiver
import com.quarora.app.presentation.widgets.calculator.designs.CalcGlassPadWidgetReceiver
import com.quarora.app.presentation.widgets.calculator.designs.CalcNeonCompactWidgetReceiver
import com.quarora.app.presentation.widgets.calendar.designs.CalDesign10WidgetReceiver
import com.quarora.app.presentation.widgets.calendar.designs.CalDesign11WidgetReceiver
import com.quarora.app.presentation.widgets.calendar.designs.CalDesign12WidgetReceiver
import com.quarora.app.presentation.widgets.calendar.designs.CalDesign13WidgetReceiver
import com.quarora.app.presentation.widgets.calendar.designs.CalDesign14WidgetReceiver
import com.quarora.app.presentation.widgets.calendar.designs.CalDesign15WidgetReceiver
import com.quarora.app.presentation.widgets.calendar.designs.CalDesign16WidgetReceiver
import com.quarora.app.presentation.widgets.calendar.designs.CalDesign17WidgetReceiver
import com.quarora.app.presentation.widgets.calendar.designs.CalDesign21WidgetReceiver
import com.quarora.app.presentation.widgets.calendar.designs.CalDesign6WidgetReceiver
import com.quarora.app.presentation.widgets.calendar.designs.CalDesign7WidgetReceiver
import com.quarora.app.presentation.widgets.calendar.designs.CalDesign9WidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.CompassDigitalWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.CompassRoseWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.CompassRoundWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.CompassSquareWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.MicroCompassWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.NavigationHudWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.RadialCompassWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.VerticalCompassWidgetReceiver
import com.quarora.app.presentation.widgets.contact.ContactFamilyWidgetReceiver
import com.quarora.app.presentation.widgets.contact.ContactFavoriteGridWidgetReceiver
import com.quarora.app.presentation.widgets.contact.ContactPairWidgetReceiver
import com.quarora.app.presentation.widgets.contact.ContactQuickActionsWidgetReceiver
import com.quarora.app.presentation.widgets.contact.ContactShortcutWidgetReceiver
import com.quarora.app.presentation.widgets.contact.DirectCallPairWidgetReceiver
import com.quarora.app.presentation.widgets.contact.DirectCallWidgetReceiver
import com.quarora.app.presentation.widgets.contact.DirectMessageWidgetReceiver
import com.quarora.app.presentation.widgets.digitalclock.designs.ClockDesign10WidgetReceiver
import com.quarora.app.presentation.widgets.digitalclock.designs.ClockDesign11WidgetReceiver
import com.quarora.app.presentation.widgets.digitalclock.designs.ClockDesign12WidgetReceiver
import com.quarora.app.presentation.widgets.digitalclock.designs.ClockDesign13WidgetReceiver
import com.quarora.app.presentation.widgets.digitalclock.designs.ClockDesign14WidgetReceiver
import com.quarora.app.presentation.widgets.digitalclock.designs.ClockDesign15WidgetReceiver
import com.quarora.app.presentation.widgets.digitalclock.designs.ClockDesign16WidgetReceiver
import com.quarora.app.presentation.widgets.digitalclock.designs.ClockDesign17WidgetReceiver
import com.quarora.app.presentation.widgets.digitalclock.designs.ClockDesign18WidgetReceiver
import com.quarora.app.presentation.widgets.digitalclock.designs.ClockDesign19WidgetReceiver
import com.quarora.app.presentation.widgets.digitalclock.designs.ClockDesign1WidgetReceiver
import com.quarora.app.presentation.widgets.digitalclock.designs.ClockDesign20WidgetReceiver
import com.quarora.app.presentation.widgets.digitalclock.designs.ClockDesign21WidgetReceiver
import com.quarora.app.presentation.widgets.digitalclock.designs.ClockDesign2WidgetReceiver
import com.quarora.app.presentation.widgets.digitalclock.designs.ClockDesign3WidgetReceiver
import com.quarora.app.presentation.widgets.digitalclock.designs.ClockDesign4WidgetReceiver
import com.quarora.app.presentation.widgets.digitalclock.designs.ClockDesign5WidgetReceiver
import com.quarora.app.presentation.widgets.digitalclock.designs.ClockDesign6WidgetReceiver
import com.quarora.app.presentation.widgets.digitalclock.designs.ClockDesign7WidgetReceiver
import com.quarora.app.presentation.widgets.digitalclock.designs.ClockDesign8WidgetReceiver
import com.quarora.app.presentation.widgets.digitalclock.designs.ClockDesign9WidgetReceiver
import com.quarora.app.presentation.widgets.game.MagicEightBallWidgetReceiver
import com.quarora.app.presentation.widgets.game.SnakeGameWidgetReceiver
import com.quarora.app.presentation.widgets.game.TicTacToeWidgetReceiver
import com.quarora.app.presentation.widgets.game.TruthAndDareWidgetReceiver
import com.quarora.app.presentation.widgets.groupapp.Group2AppWidgetReceiver
import com.quarora.app.presentation.widgets.groupapp.Group3AppWidgetReceiver
import com.quarora.app.presentation.widgets.groupapp.Group4AppGridWidgetReceiver
import com.quarora.app.presentation.widgets.groupapp.Group4AppWidgetReceiver
import com.quarora.app.presentation.widgets.groupapp.Group6AppWidgetReceiver
import com.quarora.app.presentation.widgets.literary.DescriptiveClockWidgetReceiver
import com.quarora.app.presentation.widgets.literary.GlassCapsuleClockWidgetReceiver
import com.quarora.app.presentation.widgets.literary.HybridClockWidgetReceiver
import com.quarora.app.presentation.widgets.literary.ProsePassageWidgetReceiver
import com.quarora.app.presentation.widgets.literary.TextualClockWidgetReceiver
import com.quarora.app.presentation.widgets.music.AlbumOrbitWidgetReceiver
import com.quarora.app.presentation.widgets.music.LiveWaveWidgetReceiver
import com.quarora.app.presentation.widgets.music.MiniPlayerWidgetReceiver
import com.quarora.app.presentation.widgets.music.Music1WidgetReceiver
import com.quarora.app.presentation.widgets.music.Music2WidgetReceiver
import com.quarora.app.presentation.widgets.music.VinylFocusWidgetReceiver
import com.quarora.app.presentation.widgets.notes.JotNoteWidgetReceiver
import com.quarora.app.presentation.widgets.notes.TodoWidgetReceiver
import com.quarora.app.presentation.widgets.quickaction.ActionHubWidgetReceiver
import com.quarora.app.presentation.widgets.quickaction.AlarmActionWidgetReceiver
import com.quarora.app.presentation.widgets.quickaction.BluetoothActionWidgetReceiver
import com.quarora.app.presentation.widgets.quickaction.BrowserActionWidgetReceiver
import com.quarora.app.presentation.widgets.quickaction.CalculatorActionWidgetReceiver
import com.quarora.app.presentation.widgets.quickaction.CameraActionWidgetReceiver
import com.quarora.app.presentation.widgets.quickaction.DialerActionWidgetReceiver
import com.quarora.app.presentation.widgets.quickaction.EventActionWidgetReceiver
import com.quarora.app.presentation.widgets.quickaction.FlashlightWidgetReceiver
import com.quarora.app.presentation.widgets.quickaction.MessagesActionWidgetReceiver
import com.quarora.app.presentation.widgets.quickaction.QuickLaunchWidgetReceiver
import com.quarora.app.presentation.widgets.quickaction.QuickSettingsWidgetReceiver
import com.quarora.app.presentation.widgets.quickaction.QuickToolsWidgetReceiver
import com.quarora.app.presentation.widgets.quickaction.SearchPillWidgetReceiver
import com.quarora.app.presentation.widgets.quickaction.SettingsActionWidgetReceiver
import com.quarora.app.presentation.widgets.quickaction.TimerActionWidgetReceiver
import com.quarora.app.presentation.widgets.quickaction.WifiActionWidgetReceiver
import com.quarora.app.presentation.widgets.quotes.CustomQuoteWidgetReceiver
import com.quarora.app.presentation.widgets.quotes.QuoteOfTheDayWidgetReceiver
import com.quarora.app.presentation.widgets.sizes.CustomQuoteLargeReceiver
import com.quarora.app.presentation.widgets.sizes.CustomQuoteSmallReceiver
import com.quarora.app.presentation.widgets.sizes.DescriptiveClockLargeReceiver
import com.quarora.app.presentation.widgets.sizes.DescriptiveClockSmallReceiver
import com.quarora.app.presentation.widgets.sizes.GlassCapsuleClockLargeReceiver
import com.quarora.app.presentation.widgets.sizes.GlassCapsuleClockSmallReceiver
import com.quarora.app.presentation.widgets.sizes.HourlyForecastLargeReceiver
import com.quarora.app.presentation.widgets.sizes.HourlyForecastSmallReceiver
import com.quarora.app.presentation.widgets.sizes.HybridClockLargeReceiver
import com.quarora.app.presentation.widgets.sizes.HybridClockSmallReceiver
import com.quarora.app.presentation.widgets.sizes.ProsePassageLargeReceiver
import com.quarora.app.presentation.widgets.sizes.ProsePassageSmallReceiver
import com.quarora.app.presentation.widgets.sizes.QuoteOfTheDayLargeReceiver
import com.quarora.app.presentation.widgets.sizes.QuoteOfTheDaySmallReceiver
import com.quarora.app.presentation.widgets.sizes.TextualClockLargeReceiver
import com.quarora.app.presentation.widgets.sizes.TextualClockSmallReceiver
import com.quarora.app.presentation.widgets.sizes.WeatherAlertsLargeReceiver
import com.quarora.app.presentation.widgets.sizes.WeatherAlertsSmallReceiver
import com.quarora.app.presentation.widgets.sizes.WeatherDetailLargeReceiver
import com.quarora.app.presentation.widgets.sizes.WeatherDetailSmallReceiver
import com.quarora.app.presentation.widgets.sizes.WeatherLargeReceiver
import com.quarora.app.presentation.widgets.sizes.WeatherRadarLargeReceiver
import com.quarora.app.presentation.widgets.sizes.WeatherRadarSmallReceiver
import com.quarora.app.presentation.widgets.sizes.WeatherSmallReceiver
import com.quarora.app.presentation.widgets.sizes.WeeklyForecastLargeReceiver
import com.quarora.app.presentation.widgets.sizes.WeeklyForecastSmallReceiver
import com.quarora.app.presentation.widgets.system.battery.designs.Battery11WidgetReceiver
import com.quarora.app.presentation.widgets.system.battery.designs.Battery12WidgetReceiver
import com.quarora.app.presentation.widgets.system.battery.designs.Battery14WidgetReceiver
import com.quarora.app.presentation.widgets.system.battery.designs.Battery16WidgetReceiver
import com.quarora.app.presentation.widgets.system.battery.designs.Battery17WidgetReceiver
import com.quarora.app.presentation.widgets.system.battery.designs.Battery18WidgetReceiver
import com.quarora.app.presentation.widgets.system.battery.designs.Battery19WidgetReceiver
import com.quarora.app.presentation.widgets.system.battery.designs.Battery2WidgetReceiver
import com.quarora.app.presentation.widgets.system.battery.designs.Battery3WidgetReceiver
import com.quarora.app.presentation.widgets.system.battery.designs.Battery4WidgetReceiver
import com.quarora.app.presentation.widgets.system.battery.designs.Battery5WidgetReceiver
import com.quarora.app.presentation.widgets.system.battery.designs.Battery6WidgetReceiver
import com.quarora.app.presentation.widgets.system.designs.BatteryHealthGlassReceiver
import com.quarora.app.presentation.widgets.system.designs.CpuTileReceiver
import com.quarora.app.presentation.widgets.system.designs.DeviceInfoGlassReceiver
import com.quarora.app.presentation.widgets.system.designs.HealthDetailsGlassReceiver
import com.quarora.app.presentation.widgets.system.designs.MemoryGlassReceiver
import com.quarora.app.presentation.widgets.system.designs.NetworkTileReceiver
import com.quarora.app.presentation.widgets.system.designs.PerformanceGlassReceiver
import com.quarora.app.presentation.widgets.system.designs.StorageRingGlassReceiver
import com.quarora.app.presentation.widgets.system.designs.TemperatureTileReceiver
import com.quarora.app.presentation.widgets.system.designs.UptimeTileReceiver
import com.quarora.app.presentation.widgets.time.alarm.AlarmDesign1WidgetReceiver
import com.quarora.app.presentation.widgets.time.alarm.AlarmDesign2WidgetReceiver
import com.quarora.app.presentation.widgets.time.alarm.AlarmDesign3WidgetReceiver
import com.quarora.app.presentation.widgets.time.alarm.AlarmDesign4WidgetReceiver
import com.quarora.app.presentation.widgets.time.alarm.AlarmDesign5WidgetReceiver
import com.quarora.app.presentation.widgets.time.alarm.AlarmDesign6WidgetReceiver
import com.quarora.app.presentation.widgets.weather.WeatherWidgetReceiver
import com.quarora.app.presentation.widgets.weather.alerts.WeatherAlertsWidgetReceiver
import com.quarora.app.presentation.widgets.weather.detail.WeatherDetailWidgetReceiver
import com.quarora.app.presentation.widgets.weather.forecastcard.WeatherForecastCardWidgetReceiver
import com.quarora.app.presentation.widgets.weather.hourly.HourlyForecastWidgetReceiver
import com.quarora.app.presentation.widgets.weather.hourlystrip.HourlyStripWidgetReceiver
import com.quarora.app.presentation.widgets.weather.phrase.WeatherPhraseWidgetReceiver
import com.quarora.app.presentation.widgets.weather.radar.WeatherRadarWidgetReceiver
import com.quarora.app.presentation.widgets.weather.weekly.WeeklyForecastWidgetReceiver
import com.quarora.app.presentation.widgets.worldclock.WorldClockGridWidgetReceiver
import com.quarora.app.presentation.widgets.worldclock.WorldClockListWidgetReceiver
import com.quarora.app.presentation.widgets.worldclock.WorldClockStripWidgetReceiver

/** Runtime permissions requested by widgets (location for weather, read-phone-state for phone). */
private const val P_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION
/**
 * The fine permission sits next to the coarse one because the platform lets a user grant only
 * approximate location even when precise is requested. Any code that checks this pair therefore
 * sees either both granted or only the coarse one granted. Nothing else in this file reads
 * P_LOCATION_FINE, so it reaches widgets only through PERMS_WEATHER.
 */
private const val P_LOCATION_FINE = Manifest.permission.ACCESS_FINE_LOCATION
private const val P_PHONE = Manifest.permission.READ_PHONE_STATE
/**
 * All nine WEATHER entries pass this same list instance as their fifth positional argument, right
 * after the receiver class; no entry in any other category passes a permission list. Five of those
 * nine are hidden by name, so four visible widgets carry it: "Current Atmosphere", "Weather
 * Phrase", "Weather Forecast" and "Hourly Strip". The list order is coarse first, then fine. If
 * WidgetInfo's parameter order changes, the positional uses must be updated with it.
 */
private val PERMS_WEATHER = listOf(P_LOCATION, P_LOCATION_FINE)
private val PERMS_PHONE = listOf(P_PHONE)

/**
 * List order has meaning. Within each category, the first entry that survives the hidden-name
 * filter becomes that category's free widget, so moving an entry up or down can change what is
 * free. The comment headers are for reading only; the category argument decides grouping. For
 * example, the six alarm entries sit under the analog header but use ALARM_CLOCK, so "Alarm Clock
 * 1" is that category's free widget. Position matters, not design number: "Seven Segment" uses
 * ClockDesign3 and is free in DIGITAL_CLOCK only because it comes first. The same holds for "Red
 * Halftone" and "Violet Lunar", whose entries appear in an order that does not follow their design
 * numbers. "Weather Alerts" and "Weather Trend" pass no fallbackPreviewLabel, so they get
 * WidgetInfo's default. Names must stay unique, because hiding matches on name and would hide
 * every entry that shares one. The previewEmoji argument sometimes holds plain letters such as
 * "JD" or "KFC".
 */
val AllWidgetCatalog: List<WidgetInfo> = listOf(
    // ---- Analog Clock ----
    WidgetInfo("Baton Ring", "Classic ring dial with bold baton markers", WidgetCategory.ANALOG_CLOCK, AnalogDesign1WidgetReceiver::class.java, previewEmoji = "\ud83d\udd70", fallbackPreviewLabel = "Small"),
    WidgetInfo("Precision Square", "Rounded square precision dial", WidgetCategory.ANALOG_CLOCK, AnalogDesign2WidgetReceiver::class.java, previewEmoji = "\ud83d\udd70", fallbackPreviewLabel = "Small"),
    WidgetInfo("Classic Date Ring", "Monochrome ring dial with a compact date", WidgetCategory.ANALOG_CLOCK, AnalogDesign3WidgetReceiver::class.java, previewEmoji = "\u25d4", fallbackPreviewLabel = "Small"),
    WidgetInfo("Orbit Disc", "Dotted orbit with centered hour and minute", WidgetCategory.ANALOG_CLOCK, AnalogDesign4WidgetReceiver::class.java, previewEmoji = "\u25cc", fallbackPreviewLabel = "Small"),
    WidgetInfo("Dual Arc", "Two-tone cyan and amber arc clock with date and time", WidgetCategory.ANALOG_CLOCK, AnalogDesign5WidgetReceiver::class.java, previewEmoji = "\ud83d\udd70", fallbackPreviewLabel = "Small"),
    WidgetInfo("Minimal Hands", "Ultra-minimal monochrome hands", WidgetCategory.ANALOG_CLOCK, AnalogDesign6WidgetReceiver::class.java, previewEmoji = "\ud83d\udd70", fallbackPreviewLabel = "Small"),
    WidgetInfo("Cardinal Dial", "Oversized cardinal numeral face", WidgetCategory.ANALOG_CLOCK, AnalogDesign7WidgetReceiver::class.java, previewEmoji = "\ud83d\udd70", fallbackPreviewLabel = "Small"),
    WidgetInfo("Midnight Date", "Dark circular face with day and date", WidgetCategory.ANALOG_CLOCK, AnalogDesign8WidgetReceiver::class.java, previewEmoji = "\ud83d\udd70", fallbackPreviewLabel = "Small"),
    WidgetInfo("Radar Rings", "Monochrome radar-inspired ring face", WidgetCategory.ANALOG_CLOCK, AnalogDesign9WidgetReceiver::class.java, previewEmoji = "\ud83d\udd70", fallbackPreviewLabel = "Small"),
    WidgetInfo("Roman Executive", "Classic monochrome Roman-numeral dial", WidgetCategory.ANALOG_CLOCK, AnalogDesign10WidgetReceiver::class.java, previewEmoji = "\u216b", fallbackPreviewLabel = "Small"),
    WidgetInfo("Corner Frame", "Square architectural corner dial", WidgetCategory.ANALOG_CLOCK, AnalogDesign11WidgetReceiver::class.java, previewEmoji = "\u25f0", fallbackPreviewLabel = "Small"),
    WidgetInfo("Quadrant Numerals", "Square split-quadrant dial with oversized numerals", WidgetCategory.ANALOG_CLOCK, AnalogDesign12WidgetReceiver::class.java, previewEmoji = "\u25e9", fallbackPreviewLabel = "Small"),
    WidgetInfo("Violet Lunar", "Lunar orbital dial with a vivid violet minute hand", WidgetCategory.ANALOG_CLOCK, AnalogDesign15WidgetReceiver::class.java, previewEmoji = "\u25c9", fallbackPreviewLabel = "Small"),
    WidgetInfo("Red Halftone", "Halftone dial with red arc, date, and precision hands", WidgetCategory.ANALOG_CLOCK, AnalogDesign14WidgetReceiver::class.java, previewEmoji = "\u25c9", fallbackPreviewLabel = "Small"),
    WidgetInfo("Solar Burst", "Radiant yellow sunburst dial with amber precision hands", WidgetCategory.ANALOG_CLOCK, AnalogDesign17WidgetReceiver::class.java, previewEmoji = "\u2600", fallbackPreviewLabel = "Small"),
    WidgetInfo("Golden Orbit", "Golden orbital dial with intersecting amber rings", WidgetCategory.ANALOG_CLOCK, AnalogDesign18WidgetReceiver::class.java, previewEmoji = "\u25ce", fallbackPreviewLabel = "Small"),
    WidgetInfo("Purple Eclipse", "Layered violet eclipse arcs with a digital time detail", WidgetCategory.ANALOG_CLOCK, AnalogDesign20WidgetReceiver::class.java, previewEmoji = "\u25d2", fallbackPreviewLabel = "Small"),
    WidgetInfo("Alarm Clock 1", "Next alarm display with weekday repeat status", WidgetCategory.ALARM_CLOCK, AlarmDesign1WidgetReceiver::class.java, previewEmoji = "\u23f0", fallbackPreviewLabel = "2x1"),
    WidgetInfo("Alarm Clock 2", "Circular glass ring dial with metallic bell badge and orbital orb", WidgetCategory.ALARM_CLOCK, AlarmDesign5WidgetReceiver::class.java, previewEmoji = "\u23f0", fallbackPreviewLabel = "2x2"),
    WidgetInfo("Alarm Clock 3", "Glass alarm pill badge displaying upcoming alarm time", WidgetCategory.ALARM_CLOCK, AlarmDesign2WidgetReceiver::class.java, previewEmoji = "\u23f0", fallbackPreviewLabel = "2x2"),
    WidgetInfo("Accent Alarm", "Alarm badge with a customizable accent color", WidgetCategory.ALARM_CLOCK, AlarmDesign6WidgetReceiver::class.java, previewEmoji = "\u25c9", fallbackPreviewLabel = "2x2"),
    WidgetInfo("Alarm Stack", "Wide glass row showing the next alarm time and stack status", WidgetCategory.ALARM_CLOCK, AlarmDesign3WidgetReceiver::class.java, previewEmoji = "\u23f0", fallbackPreviewLabel = "2x1"),
    WidgetInfo("Countdown Alarm", "Glass badge counting down to the next alarm", WidgetCategory.ALARM_CLOCK, AlarmDesign4WidgetReceiver::class.java, previewEmoji = "\u23f0", fallbackPreviewLabel = "2x2"),

    // ---- Digital Clock ----
    WidgetInfo("Seven Segment", "Orange seven-segment time with AM/PM and date", WidgetCategory.DIGITAL_CLOCK, ClockDesign3WidgetReceiver::class.java, previewEmoji = "\ud83d\udd50", fallbackPreviewLabel = "Small"),
    WidgetInfo("Dot Matrix", "Retro dot-matrix digits stacked with AM/PM", WidgetCategory.DIGITAL_CLOCK, ClockDesign4WidgetReceiver::class.java, previewEmoji = "\ud83d\udd50", fallbackPreviewLabel = "Small"),
    WidgetInfo("Block Digital", "Chunky yellow LCD digits stacked with AM/PM", WidgetCategory.DIGITAL_CLOCK, ClockDesign5WidgetReceiver::class.java, previewEmoji = "\ud83d\udd50", fallbackPreviewLabel = "Small"),
    WidgetInfo("Outline Minimal", "Minimal outline digits stacked with AM/PM", WidgetCategory.DIGITAL_CLOCK, ClockDesign6WidgetReceiver::class.java, previewEmoji = "\ud83d\udd50", fallbackPreviewLabel = "Small"),

    WidgetInfo("Wide Digital", "Big bold time with an AM/PM chip and date line", WidgetCategory.DIGITAL_CLOCK, ClockDesign7WidgetReceiver::class.java, previewEmoji = "\ud83d\udd50", fallbackPreviewLabel = "Medium"),
    WidgetInfo("Flip Clock", "Classic flip-card clock with the date below", WidgetCategory.DIGITAL_CLOCK, ClockDesign8WidgetReceiver::class.java, previewEmoji = "\ud83d\udd50", fallbackPreviewLabel = "Medium"),
    WidgetInfo("Striped Digital", "Scanline-striped digits with AM/PM and date", WidgetCategory.DIGITAL_CLOCK, ClockDesign9WidgetReceiver::class.java, previewEmoji = "\ud83d\udd50", fallbackPreviewLabel = "Medium"),
    WidgetInfo("Neumorphic", "Soft embossed digits with a subtle date line", WidgetCategory.DIGITAL_CLOCK, ClockDesign10WidgetReceiver::class.java, previewEmoji = "\ud83d\udd50", fallbackPreviewLabel = "Medium"),
    WidgetInfo("Circle Accent", "Time inside a thin ring with an accent dot", WidgetCategory.DIGITAL_CLOCK, ClockDesign11WidgetReceiver::class.java, previewEmoji = "\ud83d\udd50", fallbackPreviewLabel = "Small"),
    WidgetInfo("Glow Frame", "Glowing frame with day, time, and full date", WidgetCategory.DIGITAL_CLOCK, ClockDesign12WidgetReceiver::class.java, previewEmoji = "\ud83d\udd50", fallbackPreviewLabel = "Medium"),
    WidgetInfo("Aurora Orbit", "Luminous orbital arcs framing a split-color digital time", WidgetCategory.DIGITAL_CLOCK, ClockDesign13WidgetReceiver::class.java, previewEmoji = "\ud83e\ude90", fallbackPreviewLabel = "Medium"),
    WidgetInfo("Cursive Script", "Elegant handwritten signature-style time with a gold flourish", WidgetCategory.DIGITAL_CLOCK, ClockDesign14WidgetReceiver::class.java, previewEmoji = "\u270d\ufe0f", fallbackPreviewLabel = "Medium"),
    WidgetInfo("Neon Tube", "Hot-pink and cyan time glowing like a retro neon sign", WidgetCategory.DIGITAL_CLOCK, ClockDesign15WidgetReceiver::class.java, previewEmoji = "\ud83d\udc96", fallbackPreviewLabel = "Small"),
    WidgetInfo("Starlight Sky", "A scattered starfield and crescent moon behind a glowing time", WidgetCategory.DIGITAL_CLOCK, ClockDesign16WidgetReceiver::class.java, previewEmoji = "\ud83c\udf19", fallbackPreviewLabel = "Medium"),

    WidgetInfo("Modern Segment", "Watch-style segment clock with hour, minute, and green seconds", WidgetCategory.DIGITAL_CLOCK, ClockDesign1WidgetReceiver::class.java, previewEmoji = "\ud83d\udd50", fallbackPreviewLabel = "Medium"),
    WidgetInfo("Sporty Digital", "Blue sporty segment clock with hour, minute, and second blocks", WidgetCategory.DIGITAL_CLOCK, ClockDesign2WidgetReceiver::class.java, previewEmoji = "\ud83d\udd50", fallbackPreviewLabel = "Medium"),
    WidgetInfo("Purple Prism", "Faceted violet clock with a centered time and date", WidgetCategory.DIGITAL_CLOCK, ClockDesign17WidgetReceiver::class.java, previewEmoji = "\u25c6", fallbackPreviewLabel = "Small"),
    WidgetInfo("Violet Rings", "Linked purple hour and minute rings with day status", WidgetCategory.DIGITAL_CLOCK, ClockDesign18WidgetReceiver::class.java, previewEmoji = "\u25c9", fallbackPreviewLabel = "Small"),
    WidgetInfo("Purple Pulse", "Wide purple digital time with a glowing pulse rail", WidgetCategory.DIGITAL_CLOCK, ClockDesign19WidgetReceiver::class.java, previewEmoji = "\u3030", fallbackPreviewLabel = "Medium"),
    WidgetInfo("Solar Dial", "Golden digital time surrounded by a radiant solar dial", WidgetCategory.DIGITAL_CLOCK, ClockDesign20WidgetReceiver::class.java, previewEmoji = "\u2600", fallbackPreviewLabel = "Small"),
    WidgetInfo("Golden Split", "Wide hour and minute panels joined by an amber light beam", WidgetCategory.DIGITAL_CLOCK, ClockDesign21WidgetReceiver::class.java, previewEmoji = "\u2726", fallbackPreviewLabel = "Medium"),

    // ---- Weather ----
    WidgetInfo("Current Atmosphere", "Displays current temperature, condition, humidity, visibility, and UV index", WidgetCategory.WEATHER, WeatherWidgetReceiver::class.java, PERMS_WEATHER, previewEmoji = "\ud83c\udf24", fallbackPreviewLabel = "2x1", smallVariant = WeatherSmallReceiver::class.java, largeVariant = WeatherLargeReceiver::class.java),
    WidgetInfo("Weather Phrase", "Large glass text summary with temperature, feels-like, and sunset timing", WidgetCategory.WEATHER, WeatherPhraseWidgetReceiver::class.java, PERMS_WEATHER, previewEmoji = "\u263c", fallbackPreviewLabel = "Small"),
    WidgetInfo("Weather Forecast", "Displays current temperature, event summary, and hourly forecast", WidgetCategory.WEATHER, WeatherForecastCardWidgetReceiver::class.java, PERMS_WEATHER, previewEmoji = "\u2601", fallbackPreviewLabel = "Medium"),
    WidgetInfo("Hourly Strip", "Horizontal strip showing hourly temperature, icon and time for next 4\u20136 hours", WidgetCategory.WEATHER, HourlyStripWidgetReceiver::class.java, PERMS_WEATHER, previewEmoji = "\ud83c\udf24", fallbackPreviewLabel = "Medium"),
    WidgetInfo("Hourly Forecast", "Shows temperature and precipitation for the next 12 hours", WidgetCategory.WEATHER, HourlyForecastWidgetReceiver::class.java, PERMS_WEATHER, previewEmoji = "\u26c5", fallbackPreviewLabel = "Large", smallVariant = HourlyForecastSmallReceiver::class.java, largeVariant = HourlyForecastLargeReceiver::class.java),
    WidgetInfo("Weekly Forecast", "Displays a 5-day weather forecast with highs, lows, and conditions", WidgetCategory.WEATHER, WeeklyForecastWidgetReceiver::class.java, PERMS_WEATHER, previewEmoji = "\ud83d\uddd3", fallbackPreviewLabel = "Large", smallVariant = WeeklyForecastSmallReceiver::class.java, largeVariant = WeeklyForecastLargeReceiver::class.java),
    WidgetInfo("Weather Detail", "Shows detailed weather metrics including humidity, pressure, UV, and wind", WidgetCategory.WEATHER, WeatherDetailWidgetReceiver::class.java, PERMS_WEATHER, previewEmoji = "\ud83c\udf21", fallbackPreviewLabel = "Large", smallVariant = WeatherDetailSmallReceiver::class.java, largeVariant = WeatherDetailLargeReceiver::class.java),
    WidgetInfo("Weather Alerts", "Displays active weather alerts and warnings for your location", WidgetCategory.WEATHER, WeatherAlertsWidgetReceiver::class.java, PERMS_WEATHER, previewEmoji = "\u26a0\ufe0f", smallVariant = WeatherAlertsSmallReceiver::class.java, largeVariant = WeatherAlertsLargeReceiver::class.java),
    WidgetInfo("Weather Trend", "Shows current weather trend with temperature direction and 6-hour forecast", WidgetCategory.WEATHER, WeatherRadarWidgetReceiver::class.java, PERMS_WEATHER, previewEmoji = "\ud83d\udcc8", smallVariant = WeatherRadarSmallReceiver::class.java, largeVariant = WeatherRadarLargeReceiver::class.java),

    // ---- Calendar ----
    WidgetInfo("Day Clock", "Day name with a large clock and date", WidgetCategory.CALENDAR, CalDesign6WidgetReceiver::class.java, previewEmoji = "\ud83d\udcc5", fallbackPreviewLabel = "Small"),
    WidgetInfo("Date Pill Wide", "Wide pill with full date and a yellow time badge", WidgetCategory.CALENDAR, CalDesign7WidgetReceiver::class.java, previewEmoji = "\ud83d\udcc5", fallbackPreviewLabel = "Medium"),
    WidgetInfo("Date Badge", "Minimal pill with day of month and weekday", WidgetCategory.CALENDAR, CalDesign9WidgetReceiver::class.java, previewEmoji = "\ud83d\udcc5", fallbackPreviewLabel = "2x1"),
    WidgetInfo("Classic Date", "Centered day, big date, and month-year", WidgetCategory.CALENDAR, CalDesign10WidgetReceiver::class.java, previewEmoji = "\ud83d\udcc5", fallbackPreviewLabel = "Small"),
    WidgetInfo("Big Day", "Large day of month with a yellow month pill", WidgetCategory.CALENDAR, CalDesign11WidgetReceiver::class.java, previewEmoji = "\ud83d\udcc5", fallbackPreviewLabel = "Small"),
    WidgetInfo("Month Grid", "Month calendar grid with today highlighted", WidgetCategory.CALENDAR, CalDesign12WidgetReceiver::class.java, previewEmoji = "\ud83d\udcc5", fallbackPreviewLabel = "Medium"),
    WidgetInfo("Time Bar", "Wide time and date bar with a clock accent", WidgetCategory.CALENDAR, CalDesign13WidgetReceiver::class.java, previewEmoji = "\ud83d\udcc5", fallbackPreviewLabel = "Medium"),
    WidgetInfo("Brush Script", "Brush-script day, date, and time card", WidgetCategory.CALENDAR, CalDesign14WidgetReceiver::class.java, previewEmoji = "\ud83d\udcc5", fallbackPreviewLabel = "Small"),
    WidgetInfo("Dancing Date", "Handwritten date card with a big day number", WidgetCategory.CALENDAR, CalDesign15WidgetReceiver::class.java, previewEmoji = "\ud83d\udcc5", fallbackPreviewLabel = "Small"),
    WidgetInfo("Satisfy Stack", "Compact script day, date, and month stack", WidgetCategory.CALENDAR, CalDesign17WidgetReceiver::class.java, previewEmoji = "\ud83d\udcc5", fallbackPreviewLabel = "Small"),
    WidgetInfo("Lobster Banner", "Wide script banner with date and yellow time", WidgetCategory.CALENDAR, CalDesign16WidgetReceiver::class.java, previewEmoji = "\ud83d\udcc5", fallbackPreviewLabel = "Medium"),
    WidgetInfo("Sweet Time", "Lovely pink heart card with date and time", WidgetCategory.CALENDAR, CalDesign21WidgetReceiver::class.java, previewEmoji = "\ud83d\udcc5", fallbackPreviewLabel = "Small"),

    // ---- System Dashboard ----
    WidgetInfo("Battery Health", "Battery ring with live health, voltage, and temperature", WidgetCategory.SYSTEM, BatteryHealthGlassReceiver::class.java, previewEmoji = "\ud83d\udd0b", fallbackPreviewLabel = "4x2"),
    WidgetInfo("Storage", "Circular storage usage meter", WidgetCategory.SYSTEM, StorageRingGlassReceiver::class.java, previewEmoji = "\ud83d\udcbe", fallbackPreviewLabel = "Small"),
    WidgetInfo("Memory", "Memory use with a live activity graph", WidgetCategory.SYSTEM, MemoryGlassReceiver::class.java, previewEmoji = "\ud83e\udde0", fallbackPreviewLabel = "Small"),
    WidgetInfo("CPU Usage", "Neon CPU usage monitor", WidgetCategory.SYSTEM, CpuTileReceiver::class.java, previewEmoji = "\u2699\ufe0f", fallbackPreviewLabel = "Small"),
    WidgetInfo("Network Status", "Connection status and signal display", WidgetCategory.SYSTEM, NetworkTileReceiver::class.java, previewEmoji = "\ud83d\udcf6", fallbackPreviewLabel = "Small"),
    WidgetInfo("Temperature", "Live system temperature gauge", WidgetCategory.SYSTEM, TemperatureTileReceiver::class.java, previewEmoji = "\ud83c\udf21\ufe0f", fallbackPreviewLabel = "Small"),
    WidgetInfo("Uptime", "Time since the device last restarted", WidgetCategory.SYSTEM, UptimeTileReceiver::class.java, previewEmoji = "\u23f1\ufe0f", fallbackPreviewLabel = "Small"),
    WidgetInfo("Performance", "Compact CPU, RAM, storage, and battery strip", WidgetCategory.SYSTEM, PerformanceGlassReceiver::class.java, previewEmoji = "\ud83d\udcca", fallbackPreviewLabel = "4x2"),
    WidgetInfo("Device Info", "Model, Android version, and uptime", WidgetCategory.SYSTEM, DeviceInfoGlassReceiver::class.java, previewEmoji = "\ud83d\udcf2", fallbackPreviewLabel = "Small"),
    WidgetInfo("System Health", "Battery health, temperature, voltage, and score", WidgetCategory.SYSTEM, HealthDetailsGlassReceiver::class.java, previewEmoji = "\ud83e\udd0d", fallbackPreviewLabel = "Small"),

    // ---- Battery (battery-styled) ----
    WidgetInfo("Charge Ring", "Percentage readout with a circular charge badge", WidgetCategory.BATTERY, Battery2WidgetReceiver::class.java, previewEmoji = "\ud83d\udd0b", fallbackPreviewLabel = "Small"),
    WidgetInfo("Power Pill", "Compact pill with a 4-segment charge meter", WidgetCategory.BATTERY, Battery5WidgetReceiver::class.java, previewEmoji = "\ud83d\udd0b", fallbackPreviewLabel = "Small"),
    WidgetInfo("Battery Info", "Detailed battery info card with capacity and health", WidgetCategory.BATTERY, Battery4WidgetReceiver::class.java, previewEmoji = "\ud83d\udd0b", fallbackPreviewLabel = "Small"),
    WidgetInfo("Signal Meter", "Segmented bar meter showing charge level", WidgetCategory.BATTERY, Battery3WidgetReceiver::class.java, previewEmoji = "\ud83d\udd0b", fallbackPreviewLabel = "Small"),
    WidgetInfo("Power Level", "Minimal pill showing power level as text", WidgetCategory.BATTERY, Battery11WidgetReceiver::class.java, previewEmoji = "\ud83d\udd0b", fallbackPreviewLabel = "Small"),
    WidgetInfo("Split Capsule", "Two-tone segmented capsule", WidgetCategory.BATTERY, Battery14WidgetReceiver::class.java, previewEmoji = "\ud83d\udd0b", fallbackPreviewLabel = "Small"),
    WidgetInfo("Charge Badge", "Square badge with a haloed circular charge icon", WidgetCategory.BATTERY, Battery12WidgetReceiver::class.java, previewEmoji = "\ud83d\udd0b", fallbackPreviewLabel = "2x2"),
    WidgetInfo("Slim Progress", "Slim horizontal progress bar", WidgetCategory.BATTERY, Battery6WidgetReceiver::class.java, previewEmoji = "\ud83d\udd0b", fallbackPreviewLabel = "Small"),
    WidgetInfo("Classic Battery", "Classic battery icon with charge segments and a color-changing bolt", WidgetCategory.BATTERY, Battery16WidgetReceiver::class.java, previewEmoji = "\ud83d\udd0b", fallbackPreviewLabel = "Small"),
    WidgetInfo("Charge Gauge", "Speedometer-style gauge with a needle showing charge level", WidgetCategory.BATTERY, Battery17WidgetReceiver::class.java, previewEmoji = "\ud83d\udd0b", fallbackPreviewLabel = "Small"),
    WidgetInfo("Charge Circle", "Minimal ring with a bold percentage readout", WidgetCategory.BATTERY, Battery18WidgetReceiver::class.java, previewEmoji = "\ud83d\udd0b", fallbackPreviewLabel = "Small"),
    WidgetInfo("Power Ring", "Circular battery ring with phone icon and percentage", WidgetCategory.BATTERY, Battery19WidgetReceiver::class.java, previewEmoji = "\ud83d\udd0b", fallbackPreviewLabel = "Small"),

    // ---- Calculator ----
    WidgetInfo("Glass Pad", "Tap-to-use frosted-glass calculator with a full 4-column keypad", WidgetCategory.CALCULATOR, CalcGlassPadWidgetReceiver::class.java, previewEmoji = "\ud83d\udd22", fallbackPreviewLabel = "4x4"),
    WidgetInfo("Neon Compact", "Compact tappable calculator with neon accent keys", WidgetCategory.CALCULATOR, CalcNeonCompactWidgetReceiver::class.java, previewEmoji = "\ud83e\uddee", fallbackPreviewLabel = "4x4"),

    // ---- Compass ----
    WidgetInfo("Classic Compass", "Clean glass compass with a live rotating dial tracking your device heading", WidgetCategory.COMPASS, CompassSquareWidgetReceiver::class.java, previewEmoji = "\ud83e\udded", fallbackPreviewLabel = "2x2"),
    WidgetInfo("Modern Arc Compass", "Modern segmented arc compass with active heading tracking", WidgetCategory.COMPASS, CompassRoundWidgetReceiver::class.java, previewEmoji = "\ud83e\udded", fallbackPreviewLabel = "2x2"),
    WidgetInfo("Needle Compass", "Physical-style compass with a dual-ended rotating needle and heading pill", WidgetCategory.COMPASS, CompassDigitalWidgetReceiver::class.java, previewEmoji = "\ud83e\udded", fallbackPreviewLabel = "2x2"),
    WidgetInfo("Horizon Compass", "Horizontal compass tape sliding smoothly beneath a fixed center marker", WidgetCategory.COMPASS, CompassRoseWidgetReceiver::class.java, previewEmoji = "\ud83e\udded", fallbackPreviewLabel = "2x2"),
    WidgetInfo("Micro Compass", "Compact horizontal heading HUD", WidgetCategory.COMPASS, MicroCompassWidgetReceiver::class.java, previewEmoji = "\ud83e\udded", fallbackPreviewLabel = "2x1"),
    WidgetInfo("Vertical Compass", "Vertical navigation ruler with sliding direction axis", WidgetCategory.COMPASS, VerticalCompassWidgetReceiver::class.java, previewEmoji = "\ud83e\udded", fallbackPreviewLabel = "1x3"),
    WidgetInfo("Navigation HUD", "Technical HUD with a curved arc heading scale and magnetic readouts", WidgetCategory.COMPASS, NavigationHudWidgetReceiver::class.java, previewEmoji = "\ud83e\udded", fallbackPreviewLabel = "4x2"),
    WidgetInfo("Radial Compass", "Quadrant radial visualization with active sector highlighting", WidgetCategory.COMPASS, RadialCompassWidgetReceiver::class.java, previewEmoji = "\ud83e\udded", fallbackPreviewLabel = "3x3"),

    // ---- Quick actions (tap to launch) ----
    WidgetInfo("Camera", "One-tap glass tile that opens the camera", WidgetCategory.QUICK_ACTION, CameraActionWidgetReceiver::class.java, previewEmoji = "\ud83d\udcf7", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Phone", "One-tap glass tile that opens the dialer", WidgetCategory.QUICK_ACTION, DialerActionWidgetReceiver::class.java, previewEmoji = "\ud83d\udcde", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Messages", "One-tap glass tile that opens your messages app", WidgetCategory.QUICK_ACTION, MessagesActionWidgetReceiver::class.java, previewEmoji = "\ud83d\udcac", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Browser", "One-tap glass tile that opens your browser", WidgetCategory.QUICK_ACTION, BrowserActionWidgetReceiver::class.java, previewEmoji = "\ud83c\udf10", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Quick Launch", "Glass bar with camera, phone, messages, and browser shortcuts", WidgetCategory.QUICK_ACTION, QuickLaunchWidgetReceiver::class.java, previewEmoji = "\ud83d\ude80", fallbackPreviewLabel = "Slim (4x1)"),
    WidgetInfo("Quick Settings", "Glass bar with Wi-Fi, Bluetooth, internet, and settings shortcuts", WidgetCategory.QUICK_ACTION, QuickSettingsWidgetReceiver::class.java, previewEmoji = "\u2699\ufe0f", fallbackPreviewLabel = "Slim (4x1)"),
    WidgetInfo("Wi-Fi", "One-tap glass tile that opens the Wi-Fi panel", WidgetCategory.QUICK_ACTION, WifiActionWidgetReceiver::class.java, previewEmoji = "\ud83d\udedc", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Bluetooth", "One-tap glass tile that opens Bluetooth settings", WidgetCategory.QUICK_ACTION, BluetoothActionWidgetReceiver::class.java, previewEmoji = "\ud83d\udd35", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Settings", "One-tap glass tile that opens system settings", WidgetCategory.QUICK_ACTION, SettingsActionWidgetReceiver::class.java, previewEmoji = "\u2699\ufe0f", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Timer", "One-tap glass tile that starts a new timer", WidgetCategory.QUICK_ACTION, TimerActionWidgetReceiver::class.java, previewEmoji = "\u23f1\ufe0f", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Search Pill", "Frosted glass search bar that opens web search", WidgetCategory.QUICK_ACTION, SearchPillWidgetReceiver::class.java, previewEmoji = "\ud83d\udd0d", fallbackPreviewLabel = "Slim (4x1)"),
    WidgetInfo("Alarm", "One-tap glass tile that creates a new alarm", WidgetCategory.QUICK_ACTION, AlarmActionWidgetReceiver::class.java, previewEmoji = "\u23f0", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Calculator", "One-tap glass tile that opens the calculator", WidgetCategory.QUICK_ACTION, CalculatorActionWidgetReceiver::class.java, previewEmoji = "\ud83e\uddee", fallbackPreviewLabel = "1x1"),
    WidgetInfo("New Event", "One-tap glass tile that creates a calendar event", WidgetCategory.QUICK_ACTION, EventActionWidgetReceiver::class.java, previewEmoji = "\ud83d\udcc5", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Flashlight", "One-tap flashlight toggle with live on/off state", WidgetCategory.QUICK_ACTION, FlashlightWidgetReceiver::class.java, previewEmoji = "\ud83d\udd26", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Quick Tools", "Glass bar with timer, alarm, calculator, and calendar event shortcuts", WidgetCategory.QUICK_ACTION, QuickToolsWidgetReceiver::class.java, previewEmoji = "\ud83e\uddf0", fallbackPreviewLabel = "Slim (4x1)"),
    WidgetInfo("Action Hub", "Glass panel with eight one-tap shortcuts including flashlight and Wi-Fi", WidgetCategory.QUICK_ACTION, ActionHubWidgetReceiver::class.java, previewEmoji = "\u26a1", fallbackPreviewLabel = "Large"),

    // ---- Contacts ----
    WidgetInfo("Contact", "Glass contact shortcut with initials and a person badge", WidgetCategory.CONTACTS, ContactShortcutWidgetReceiver::class.java, previewEmoji = "JD", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Direct Call", "Glass contact shortcut with initials and a phone badge", WidgetCategory.CONTACTS, DirectCallWidgetReceiver::class.java, previewEmoji = "AS", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Direct Message", "Glass contact shortcut with initials and a message badge", WidgetCategory.CONTACTS, DirectMessageWidgetReceiver::class.java, previewEmoji = "RK", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Contact Pair", "Displays two user-selected contacts side by side", WidgetCategory.CONTACTS, ContactPairWidgetReceiver::class.java, previewEmoji = "\ud83d\udc65", fallbackPreviewLabel = "2x1"),
    WidgetInfo("Direct Call Pair", "Displays two contacts with one-tap calling side by side", WidgetCategory.CONTACTS, DirectCallPairWidgetReceiver::class.java, previewEmoji = "\ud83d\udcde", fallbackPreviewLabel = "2x1"),
    WidgetInfo("Quick Actions", "Glass contact with quick details, call, and message buttons", WidgetCategory.CONTACTS, ContactQuickActionsWidgetReceiver::class.java, previewEmoji = "\u26a1", fallbackPreviewLabel = "3x2"),
    WidgetInfo("Family Contacts", "Four family contacts in a horizontal glass pill, one tap to call or message", WidgetCategory.CONTACTS, ContactFamilyWidgetReceiver::class.java, previewEmoji = "\ud83d\udc68\u200d\ud83d\udc69\u200d\ud83d\udc67\u200d\ud83d\udc66", fallbackPreviewLabel = "Slim (4x1)"),
    WidgetInfo("Favorite Contacts", "Displays four manually selected contacts in a compact Glassmorphism grid", WidgetCategory.CONTACTS, ContactFavoriteGridWidgetReceiver::class.java, previewEmoji = "\ud83d\udcf1", fallbackPreviewLabel = "2x2"),

    // ---- Literary & Evocative Clocks ----
    WidgetInfo("Prose Passage", "Displays the current time in a literary, prose style", WidgetCategory.LITERARY_CLOCK, ProsePassageWidgetReceiver::class.java, previewEmoji = "\ud83d\udcd6", fallbackPreviewLabel = "3x2", smallVariant = ProsePassageSmallReceiver::class.java, largeVariant = ProsePassageLargeReceiver::class.java),
    WidgetInfo("Textual Clock", "Displays the current time in words with date", WidgetCategory.LITERARY_CLOCK, TextualClockWidgetReceiver::class.java, previewEmoji = "\ud83d\udcc5", fallbackPreviewLabel = "3x2", smallVariant = TextualClockSmallReceiver::class.java, largeVariant = TextualClockLargeReceiver::class.java),
    WidgetInfo("Hybrid Clock", "Displays the current time in split digital/words format", WidgetCategory.LITERARY_CLOCK, HybridClockWidgetReceiver::class.java, previewEmoji = "\u23f0", fallbackPreviewLabel = "Slim (3x1)", smallVariant = HybridClockSmallReceiver::class.java, largeVariant = HybridClockLargeReceiver::class.java),
    WidgetInfo("Glass Capsule Clock", "Frosted glass capsule text clock displaying hour, minute, and second in word format.", WidgetCategory.LITERARY_CLOCK, GlassCapsuleClockWidgetReceiver::class.java, previewEmoji = "\ud83c\udf1f", fallbackPreviewLabel = "Slim (4x1)", smallVariant = GlassCapsuleClockSmallReceiver::class.java, largeVariant = GlassCapsuleClockLargeReceiver::class.java),
    WidgetInfo("Descriptive Clock", "Displays the current time in a casual, descriptive terminology", WidgetCategory.LITERARY_CLOCK, DescriptiveClockWidgetReceiver::class.java, previewEmoji = "\ud83d\udcac", fallbackPreviewLabel = "2x2", smallVariant = DescriptiveClockSmallReceiver::class.java, largeVariant = DescriptiveClockLargeReceiver::class.java),

    // ---- Apps ----
    WidgetInfo("YouTube", "One-tap YouTube shortcut", WidgetCategory.APP, YouTubeAppWidgetReceiver::class.java, previewEmoji = "\u25b6", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Instagram", "One-tap Instagram shortcut", WidgetCategory.APP, InstagramAppWidgetReceiver::class.java, previewEmoji = "\u25ce", fallbackPreviewLabel = "1x1"),
    WidgetInfo("WhatsApp", "One-tap WhatsApp shortcut", WidgetCategory.APP, WhatsAppAppWidgetReceiver::class.java, previewEmoji = "W", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Spotify", "One-tap Spotify shortcut", WidgetCategory.APP, SpotifyAppWidgetReceiver::class.java, previewEmoji = "S", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Amazon", "One-tap Amazon shortcut", WidgetCategory.APP, AmazonAppWidgetReceiver::class.java, previewEmoji = "a\u2323", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Facebook", "One-tap Facebook shortcut", WidgetCategory.APP, FacebookAppWidgetReceiver::class.java, previewEmoji = "f", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Snapchat", "One-tap Snapchat shortcut", WidgetCategory.APP, SnapchatAppWidgetReceiver::class.java, previewEmoji = "\u25c9", fallbackPreviewLabel = "1x1"),
    WidgetInfo("TikTok", "One-tap TikTok shortcut", WidgetCategory.APP, TikTokAppWidgetReceiver::class.java, previewEmoji = "\u266a", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Threads", "One-tap Threads shortcut", WidgetCategory.APP, ThreadsAppWidgetReceiver::class.java, previewEmoji = "@", fallbackPreviewLabel = "1x1"),
    WidgetInfo("X", "One-tap X shortcut", WidgetCategory.APP, XAppWidgetReceiver::class.java, previewEmoji = "X", fallbackPreviewLabel = "1x1"),
    WidgetInfo("VLC", "One-tap VLC shortcut", WidgetCategory.APP, VlcAppWidgetReceiver::class.java, previewEmoji = "\u25b2", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Gmail", "One-tap Gmail shortcut", WidgetCategory.APP, GmailAppWidgetReceiver::class.java, previewEmoji = "M", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Google Maps", "One-tap Google Maps shortcut", WidgetCategory.APP, MapsAppWidgetReceiver::class.java, previewEmoji = "\u25cf", fallbackPreviewLabel = "1x1"),
    WidgetInfo("PayPal", "One-tap PayPal shortcut", WidgetCategory.APP, PayPalAppWidgetReceiver::class.java, previewEmoji = "P", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Paytm", "One-tap Paytm shortcut", WidgetCategory.APP, PaytmAppWidgetReceiver::class.java, previewEmoji = "paytm", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Google Pay", "One-tap Google Pay shortcut", WidgetCategory.APP, GooglePayAppWidgetReceiver::class.java, previewEmoji = "G", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Telegram", "One-tap Telegram shortcut", WidgetCategory.APP, TelegramAppWidgetReceiver::class.java, previewEmoji = "\u27a4", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Pinterest", "One-tap Pinterest shortcut", WidgetCategory.APP, PinterestAppWidgetReceiver::class.java, previewEmoji = "P", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Reddit", "One-tap Reddit shortcut", WidgetCategory.APP, RedditAppWidgetReceiver::class.java, previewEmoji = "\u25cf", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Discord", "One-tap Discord shortcut", WidgetCategory.APP, DiscordAppWidgetReceiver::class.java, previewEmoji = "\u25cf", fallbackPreviewLabel = "1x1"),
    WidgetInfo("McDonald's", "One-tap McDonald's shortcut", WidgetCategory.APP, McDonaldsAppWidgetReceiver::class.java, previewEmoji = "M", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Domino's", "One-tap Domino's shortcut", WidgetCategory.APP, DominosAppWidgetReceiver::class.java, previewEmoji = "\u25c6", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Swiggy", "One-tap Swiggy shortcut", WidgetCategory.APP, SwiggyAppWidgetReceiver::class.java, previewEmoji = "S", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Zomato", "One-tap Zomato shortcut", WidgetCategory.APP, ZomatoAppWidgetReceiver::class.java, previewEmoji = "Z", fallbackPreviewLabel = "1x1"),
    WidgetInfo("KFC", "One-tap KFC shortcut", WidgetCategory.APP, KfcAppWidgetReceiver::class.java, previewEmoji = "KFC", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Proton Mail", "One-tap Proton Mail shortcut", WidgetCategory.APP, ProtonMailAppWidgetReceiver::class.java, previewEmoji = "P", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Flipkart", "One-tap Flipkart shortcut", WidgetCategory.APP, FlipkartAppWidgetReceiver::class.java, previewEmoji = "F", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Myntra", "One-tap Myntra shortcut", WidgetCategory.APP, MyntraAppWidgetReceiver::class.java, previewEmoji = "M", fallbackPreviewLabel = "1x1"),
    WidgetInfo("Meesho", "One-tap Meesho shortcut", WidgetCategory.APP, MeeshoAppWidgetReceiver::class.java, previewEmoji = "M", fallbackPreviewLabel = "1x1"),
    WidgetInfo("eBay", "One-tap eBay shortcut", WidgetCategory.APP, EbayAppWidgetReceiver::class.java, previewEmoji = "e", fallbackPreviewLabel = "1x1"),

    // ---- Group Apps ----
    WidgetInfo("Group App (2x1)", "Frosted glass folder with 2 app shortcuts", WidgetCategory.GROUP_APP, Group2AppWidgetReceiver::class.java, previewEmoji = "\ud83d\udc65", fallbackPreviewLabel = "Small"),
    WidgetInfo("Group App (2x2 Grid)", "Frosted glass folder with 4 app shortcuts in a 2x2 grid", WidgetCategory.GROUP_APP, Group4AppGridWidgetReceiver::class.java, previewEmoji = "\ud83d\udc65", fallbackPreviewLabel = "Small"),
    WidgetInfo("Group App (3x1)", "Frosted glass folder with 3 app shortcuts", WidgetCategory.GROUP_APP, Group3AppWidgetReceiver::class.java, previewEmoji = "\ud83d\udc65", fallbackPreviewLabel = "Slim (3x1)"),
    WidgetInfo("Group App (3x2)", "Frosted glass folder with 6 app shortcuts", WidgetCategory.GROUP_APP, Group6AppWidgetReceiver::class.java, previewEmoji = "\ud83d\udc65", fallbackPreviewLabel = "Medium"),
    WidgetInfo("Group App (4x1)", "Frosted glass folder with 4 app shortcuts", WidgetCategory.GROUP_APP, Group4AppWidgetReceiver::class.java, previewEmoji = "\ud83d\udc65", fallbackPreviewLabel = "Slim (4x1)"),

    // ---- Interactive Games ----
    WidgetInfo("Truth or Dare", "Interactive game with frosted-glass panel and customizable prompts", WidgetCategory.GAME, TruthAndDareWidgetReceiver::class.java, previewEmoji = "\ud83c\udfae", fallbackPreviewLabel = "2x2"),
WidgetInfo("Tic Tac Toe",   "Playable Tic Tac Toe board on a premium frosted glass panel",       WidgetCategory.GAME, TicTacToeWidgetReceiver::class.java,      previewEmoji = "\u274c", fallbackPreviewLabel = "2x2"),
WidgetInfo("Magic 8-Ball", "Interactive Magic 8-Ball decision maker on a premium frosted glass panel",  WidgetCategory.GAME, MagicEightBallWidgetReceiver::class.java,  previewEmoji = "\ud83c\udfb1", fallbackPreviewLabel = "2x2"),
WidgetInfo("Snake Game",    "Interactive turn-based retro Snake arcade on a premium frosted glass panel", WidgetCategory.GAME, SnakeGameWidgetReceiver::class.java, previewEmoji = "\ud83d\udc0d", fallbackPreviewLabel = "2x2"),

    // ---- Quotes ----
    WidgetInfo("Quote of the Day", "Displays a fresh motivational quote every day to inspire you", WidgetCategory.QUOTES, QuoteOfTheDayWidgetReceiver::class.java, previewEmoji = "\ud83d\udcac", fallbackPreviewLabel = "Medium", smallVariant = QuoteOfTheDaySmallReceiver::class.java, largeVariant = QuoteOfTheDayLargeReceiver::class.java),
    WidgetInfo("Custom Quote", "Write and display your own personal quote", WidgetCategory.QUOTES, CustomQuoteWidgetReceiver::class.java, previewEmoji = "\u270d\ufe0f", fallbackPreviewLabel = "Medium", smallVariant = CustomQuoteSmallReceiver::class.java, largeVariant = CustomQuoteLargeReceiver::class.java),

    // ---- Music ----
    WidgetInfo("Music 1", "Gradient now-playing panel with prev, play/pause, and next controls", WidgetCategory.MUSIC, Music1WidgetReceiver::class.java, previewEmoji = "\ud83c\udfb5", fallbackPreviewLabel = "2x2"),
    WidgetInfo("Music 2", "Album art with track info and a prev/play/next control row", WidgetCategory.MUSIC, Music2WidgetReceiver::class.java, previewEmoji = "\ud83c\udfa7", fallbackPreviewLabel = "2x2"),
    WidgetInfo("Vinyl Focus", "Live vinyl-inspired player with artwork and transport controls", WidgetCategory.MUSIC, VinylFocusWidgetReceiver::class.java, previewEmoji = "\ud83d\udcbf", fallbackPreviewLabel = "2x2"),
    WidgetInfo("Album Orbit", "Artwork-focused live player with floating play control and progress", WidgetCategory.MUSIC, AlbumOrbitWidgetReceiver::class.java, previewEmoji = "\ud83c\udfa7", fallbackPreviewLabel = "2x2"),
    WidgetInfo("Live Wave", "Wide live player with artwork, waveform, progress, and controls", WidgetCategory.MUSIC, LiveWaveWidgetReceiver::class.java, previewEmoji = "\ud83c\udf0a", fallbackPreviewLabel = "4x2"),
    WidgetInfo("Mini Player", "Live now-playing bar with artwork and controls", WidgetCategory.MUSIC, MiniPlayerWidgetReceiver::class.java, previewEmoji = "\ud83c\udfb6", fallbackPreviewLabel = "4x1"),

    // ---- World Clock ----
    WidgetInfo("World Clock List", "Frosted glass list displaying times in New York, London, Tokyo, and Sydney", WidgetCategory.WORLD_CLOCK, WorldClockListWidgetReceiver::class.java, previewEmoji = "\ud83c\udf10", fallbackPreviewLabel = "Large"),
    WidgetInfo("World Clock Grid", "2x2 grid of analog clocks displaying times in New York, London, Tokyo, and Sydney", WidgetCategory.WORLD_CLOCK, WorldClockGridWidgetReceiver::class.java, previewEmoji = "\ud83c\udf10", fallbackPreviewLabel = "Large"),
    WidgetInfo("World Clock Strip", "Four analog clocks with city, local time, and Today/Tomorrow labels", WidgetCategory.WORLD_CLOCK, WorldClockStripWidgetReceiver::class.java, previewEmoji = "\ud83d\udd53", fallbackPreviewLabel = "4x2"),

    // ---- AI Shortcuts ----
    WidgetInfo("AI 1", "Frosted glass 2x2 grid of four AI shortcuts", WidgetCategory.AI_SHORTCUTS, AiCombo1WidgetReceiver::class.java, previewEmoji = "\u2728", fallbackPreviewLabel = "2x2"),
    WidgetInfo("AI 2", "Frosted glass 2x2 grid containing Claude, Perplexity, Voice Search, and AI modes", WidgetCategory.AI_SHORTCUTS, AiCombo4WidgetReceiver::class.java, previewEmoji = "\ud83c\udf1f", fallbackPreviewLabel = "2x2"),
    WidgetInfo("AI 3", "Frosted glass 2x2 grid containing custom styled AI shortcut buttons", WidgetCategory.AI_SHORTCUTS, AiAppsWidgetReceiver::class.java, previewEmoji = "\ud83d\udcf1", fallbackPreviewLabel = "2x2"),
    WidgetInfo("AI 4", "2x2 grid with a large vertical primary AI capsule and small shortcut boxes", WidgetCategory.AI_SHORTCUTS, PremiumAiWidgetReceiver::class.java, previewEmoji = "\u2b50", fallbackPreviewLabel = "2x2"),
    WidgetInfo("AI 5", "2x2 grid with two small shortcut boxes and a wide bottom button", WidgetCategory.AI_SHORTCUTS, AiAnswersWidgetReceiver::class.java, previewEmoji = "\ud83d\udca1", fallbackPreviewLabel = "2x2"),
    WidgetInfo("AI 6", "2x2 grid featuring a large vertical primary capsule and stacked small shortcut boxes", WidgetCategory.AI_SHORTCUTS, PremiumAnswersWidgetReceiver::class.java, previewEmoji = "\ud83c\udfc6", fallbackPreviewLabel = "2x2"),
    WidgetInfo("AI 7", "Capsule bar holding 6 colored AI shortcuts", WidgetCategory.AI_SHORTCUTS, AiCombo2WidgetReceiver::class.java, previewEmoji = "\ud83c\udfa8", fallbackPreviewLabel = "4x1"),
    WidgetInfo("AI 8", "Capsule bar holding 6 monochrome AI shortcuts", WidgetCategory.AI_SHORTCUTS, AiCombo3WidgetReceiver::class.java, previewEmoji = "\u26aa", fallbackPreviewLabel = "4x1"),
    WidgetInfo("AI 9", "Premium glass 4x2 grid containing all 8 AI shortcuts", WidgetCategory.AI_SHORTCUTS, AiMasterHubWidgetReceiver::class.java, previewEmoji = "\ud83e\udde0", fallbackPreviewLabel = "4x2"),
    
    // ---- Capsule AI Shortcuts ----
    WidgetInfo("AI 10", "Glass capsule shortcut for Perplexity", WidgetCategory.AI_SHORTCUTS, PerplexityOvalWidgetReceiver::class.java, previewEmoji = "\u2733\ufe0f", fallbackPreviewLabel = "2x2"),
    WidgetInfo("AI 11", "Glass capsule shortcut for Chat GPT", WidgetCategory.AI_SHORTCUTS, ChatGPTOvalWidgetReceiver::class.java, previewEmoji = "\ud83d\udcac", fallbackPreviewLabel = "2x2"),
    WidgetInfo("AI 12", "Glass capsule shortcut for DeepSeek", WidgetCategory.AI_SHORTCUTS, DeepseekOvalWidgetReceiver::class.java, previewEmoji = "\ud83d\udc0b", fallbackPreviewLabel = "2x2"),
    WidgetInfo("AI 13", "Glass capsule shortcut for OpenCode", WidgetCategory.AI_SHORTCUTS, OpenCodeOvalWidgetReceiver::class.java, previewEmoji = "\ud83d\udcbb", fallbackPreviewLabel = "2x2"),
    WidgetInfo("AI 14", "Glass capsule shortcut for Antigravity", WidgetCategory.AI_SHORTCUTS, AntigravityOvalWidgetReceiver::class.java, previewEmoji = "\ud83d\udef8", fallbackPreviewLabel = "2x2"),
    WidgetInfo("AI 15", "Glass capsule shortcut for Grok", WidgetCategory.AI_SHORTCUTS, GrokOvalWidgetReceiver::class.java, previewEmoji = "\u00d8", fallbackPreviewLabel = "2x2"),

    // ---- 1x1 AI Shortcuts ----
    WidgetInfo("AI 16", "Concentric circular glass shortcut for DeepSeek", WidgetCategory.AI_SHORTCUTS, DeepSeek1x1WidgetReceiver::class.java, previewEmoji = "\ud83d\udc0b", fallbackPreviewLabel = "1x1"),
    WidgetInfo("AI 17", "Concentric circular glass shortcut for ChatGPT", WidgetCategory.AI_SHORTCUTS, ChatGPT1x1WidgetReceiver::class.java, previewEmoji = "\ud83d\udcac", fallbackPreviewLabel = "1x1"),
    WidgetInfo("AI 18", "Concentric circular glass shortcut for Grok", WidgetCategory.AI_SHORTCUTS, Grok1x1WidgetReceiver::class.java, previewEmoji = "\u00d8", fallbackPreviewLabel = "1x1"),
    WidgetInfo("AI 19", "Concentric circular glass shortcut for Perplexity", WidgetCategory.AI_SHORTCUTS, Perplexity1x1WidgetReceiver::class.java, previewEmoji = "\u2733\ufe0f", fallbackPreviewLabel = "1x1"),
    WidgetInfo("AI 20", "Concentric circular glass shortcut for OpenCode", WidgetCategory.AI_SHORTCUTS, OpenCode1x1WidgetReceiver::class.java, previewEmoji = "\ud83d\udcbb", fallbackPreviewLabel = "1x1"),
    WidgetInfo("AI 21", "Concentric circular glass shortcut for Antigravity", WidgetCategory.AI_SHORTCUTS, Antigravity1x1WidgetReceiver::class.java, previewEmoji = "\ud83d\udef8", fallbackPreviewLabel = "1x1"),

    // ---- Quick Notes ----
    WidgetInfo(
        name = "Quick Sticky Note",
        description = "A customizable frosted sticky note for quick text reminders",
        category = WidgetCategory.NOTES,
        receiverClass = JotNoteWidgetReceiver::class.java,
        previewEmoji = "\ud83d\udcdd",
        fallbackPreviewLabel = "Medium"
    ),
    WidgetInfo(
        name = "To-Do Checklist",
        description = "An interactive check list widget where tasks can be toggled directly from the home screen",
        category = WidgetCategory.NOTES,
        receiverClass = TodoWidgetReceiver::class.java,
        previewEmoji = "\u2713",
        fallbackPreviewLabel = "Medium"
    )

)

/** Widgets hidden from the app catalog. */
private val HiddenWidgetNames = setOf(
    "Hourly Forecast",
    "Weekly Forecast",
    "Weather Detail",
    "Weather Alerts",
    "Weather Trend",
)

/**
 * Hiding matches on the exact name string, so renaming a listed widget here makes it visible again
 * with no error. A typo in HiddenWidgetNames hides nothing. Hidden entries stay in
 * AllWidgetCatalog and still take part in nothing that reads widgetCatalog. That includes the
 * free-widget rule and PopularWidgets, so hiding an entry that is first in its category passes
 * free status to the next visible entry. This line reads HiddenWidgetNames during top-level
 * initialisation. Top-level properties in one file initialise in textual order, so the set must
 * stay declared above this line. Otherwise it is still null when the filter runs, and the file
 * fails to initialise. Today the five hidden names are all WEATHER entries after "Current
 * Atmosphere", so the free weather widget is unchanged.
 */
val widgetCatalog: List<WidgetInfo> = AllWidgetCatalog.filterNot { it.name in HiddenWidgetNames }

/**
 * This lists every enum entry in declaration order, whether or not any visible widget uses that
 * category. A category with no entries in widgetCatalog therefore still appears here, and callers
 * must handle an empty result when filtering by it.
 */
val AvailableWidgetCategories: List<WidgetCategory> = WidgetCategory.entries.toList()

/**
 * first throws NoSuchElementException when a category has no visible entry. This runs while the
 * file initialises, so emptying or fully hiding ANALOG_CLOCK, CALENDAR or BATTERY breaks every
 * reader of this file, not just this list. It reads widgetCatalog, not AllWidgetCatalog, so a
 * hidden widget is never picked. With the current order the list is "Baton Ring", "Day Clock" and
 * "Charge Ring", and each of them is also the free widget of its category.
 */
val PopularWidgets: List<WidgetInfo> = listOf(
    widgetCatalog.first { it.category == WidgetCategory.ANALOG_CLOCK },
    widgetCatalog.first { it.category == WidgetCategory.CALENDAR },
    widgetCatalog.first { it.category == WidgetCategory.BATTERY },
)

/** The first catalog widget of each category is free. */
val WidgetInfo.isFreeWidget: Boolean
    get() = widgetCatalog.first { it.category == category } == this
