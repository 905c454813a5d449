/*
 * Reacts to the system boot-completed broadcast by calling the scheduling entry points of the
 * listed widget families: literary, analog, digital, world clock, weather and system monitor. Any
 * other intent action is ignored. The calls run one after another on the thread that delivers the
 * broadcast. Each call receives only the Context, so no data from the intent or from one call
 * reaches another. Analog and digital designs are scheduled through package-level helpers, and
 * every other family through a call on its own receiver.
 */
package com.quarora.app.presentation.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.quarora.app.presentation.widgets.analogclock.designs.scheduleAllAnalogDesigns
import com.quarora.app.presentation.widgets.digitalclock.designs.scheduleAllDigitalDesigns
import com.quarora.app.presentation.widgets.literary.DescriptiveClockWidgetReceiver
import com.quarora.app.presentation.widgets.literary.GlassCapsuleClockWidgetReceiver
import com.quarora.app.presentation.widgets.literary.HybridClockWidgetReceiver
import com.quarora.app.presentation.widgets.literary.ProsePassageWidgetReceiver
import com.quarora.app.presentation.widgets.literary.TextualClockWidgetReceiver
import com.quarora.app.presentation.widgets.system.battery.BatteryWidgetReceiver
import com.quarora.app.presentation.widgets.system.cpu.CpuMonitorWidgetReceiver
import com.quarora.app.presentation.widgets.system.health.SystemHealthWidgetReceiver
import com.quarora.app.presentation.widgets.system.network.NetworkSpeedWidgetReceiver
import com.quarora.app.presentation.widgets.system.ram.RamWidgetReceiver
import com.quarora.app.presentation.widgets.system.storage.StorageWidgetReceiver
import com.quarora.app.presentation.widgets.weather.WeatherWidgetReceiver
import com.quarora.app.presentation.widgets.weather.alerts.WeatherAlertsWidgetReceiver
import com.quarora.app.presentation.widgets.weather.detail.WeatherDetailWidgetReceiver
import com.quarora.app.presentation.widgets.weather.hourly.HourlyForecastWidgetReceiver
import com.quarora.app.presentation.widgets.weather.phrase.WeatherPhraseWidgetReceiver
import com.quarora.app.presentation.widgets.weather.radar.WeatherRadarWidgetReceiver
import com.quarora.app.presentation.widgets.weather.weekly.WeeklyForecastWidgetReceiver
import com.quarora.app.presentation.widgets.worldclock.OrangeWorldClockGridWidgetReceiver
import com.quarora.app.presentation.widgets.worldclock.OrangeWorldClockListWidgetReceiver
import com.quarora.app.presentation.widgets.worldclock.OrangeWorldClockStripWidgetReceiver
import com.quarora.app.presentation.widgets.worldclock.PurpleWorldClockGridWidgetReceiver
import com.quarora.app.presentation.widgets.worldclock.PurpleWorldClockListWidgetReceiver
import com.quarora.app.presentation.widgets.worldclock.PurpleWorldClockStripWidgetReceiver
import com.quarora.app.presentation.widgets.worldclock.TealWorldClockGridWidgetReceiver
import com.quarora.app.presentation.widgets.worldclock.TealWorldClockListWidgetReceiver
import com.quarora.app.presentation.widgets.worldclock.TealWorldClockStripWidgetReceiver
import com.quarora.app.presentation.widgets.worldclock.WorldClockGridWidgetReceiver
import com.quarora.app.presentation.widgets.worldclock.WorldClockListWidgetReceiver
import com.quarora.app.presentation.widgets.worldclock.WorldClockStripWidgetReceiver
import com.quarora.app.presentation.widgets.worldclock.YellowWorldClockGridWidgetReceiver
import com.quarora.app.presentation.widgets.worldclock.YellowWorldClockListWidgetReceiver
import com.quarora.app.presentation.widgets.worldclock.YellowWorldClockStripWidgetReceiver

/**
 * The class has no fields, so nothing carries over from one broadcast to the next.
 */
class BootReceiver : BroadcastReceiver() {

    /**
     * This runs on the main thread, and by the BroadcastReceiver contract it should return within
     * a few seconds. Every scheduling call below is synchronous, so time spent in any of them
     * counts against that limit. If one call throws, all later calls are skipped. A call placed
     * early in the list can therefore stop scheduling for every family below it.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // A null action, or any action other than boot-completed, fails this check and returns
        // before anything is scheduled. Receiving this broadcast also needs the
        // RECEIVE_BOOT_COMPLETED permission and a matching manifest filter.
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return

        // ─── Literary Widgets ──────────────────────────────────
        ProsePassageWidgetReceiver.scheduleNextMinuteUpdate(context)
        // The prose passage call above uses a per-minute entry point. These calls, like most
        // below, use a plain scheduleUpdate that takes only the Context.
        TextualClockWidgetReceiver.scheduleUpdate(context)
        DescriptiveClockWidgetReceiver.scheduleUpdate(context)
        HybridClockWidgetReceiver.scheduleUpdate(context)
        GlassCapsuleClockWidgetReceiver.scheduleUpdate(context)

        // ─── Analog Clock Widgets ──────────────────────────────
        scheduleAllAnalogDesigns(context)

        // ─── Digital Clock Widgets ─────────────────────────────
        scheduleAllDigitalDesigns(context)

        // ─── World Clock Widgets ───────────────────────────────
        WorldClockListWidgetReceiver.scheduleUpdate(context)
        // Five color variants (default, purple, orange, teal, yellow) each have list, grid and
        // strip receivers, which makes fifteen calls. A new variant needs three more lines here.
        WorldClockGridWidgetReceiver.scheduleUpdate(context)
        WorldClockStripWidgetReceiver.scheduleUpdate(context)
        PurpleWorldClockListWidgetReceiver.scheduleUpdate(context)
        PurpleWorldClockGridWidgetReceiver.scheduleUpdate(context)
        PurpleWorldClockStripWidgetReceiver.scheduleUpdate(context)
        OrangeWorldClockListWidgetReceiver.scheduleUpdate(context)
        OrangeWorldClockGridWidgetReceiver.scheduleUpdate(context)
        OrangeWorldClockStripWidgetReceiver.scheduleUpdate(context)
        TealWorldClockListWidgetReceiver.scheduleUpdate(context)
        TealWorldClockGridWidgetReceiver.scheduleUpdate(context)
        TealWorldClockStripWidgetReceiver.scheduleUpdate(context)
        YellowWorldClockListWidgetReceiver.scheduleUpdate(context)
        YellowWorldClockGridWidgetReceiver.scheduleUpdate(context)
        YellowWorldClockStripWidgetReceiver.scheduleUpdate(context)

        // ─── Weather Widgets ───────────────────────────────────
        WeatherWidgetReceiver.scheduleNextHalfHourUpdate(context)
        // Like the prose widget, the main weather widget above uses a differently named entry
        // point, a half-hour one. The remaining six weather receivers use scheduleUpdate.
        WeatherPhraseWidgetReceiver.scheduleUpdate(context)
        HourlyForecastWidgetReceiver.scheduleUpdate(context)
        WeeklyForecastWidgetReceiver.scheduleUpdate(context)
        WeatherDetailWidgetReceiver.scheduleUpdate(context)
        WeatherAlertsWidgetReceiver.scheduleUpdate(context)
        WeatherRadarWidgetReceiver.scheduleUpdate(context)

        // ─── System Monitor Widgets ────────────────────────────
        BatteryWidgetReceiver.scheduleUpdate(context)
        // Six system monitor receivers are scheduled here, counting the battery one on the line
        // above.
        StorageWidgetReceiver.scheduleUpdate(context)
        RamWidgetReceiver.scheduleUpdate(context)
        CpuMonitorWidgetReceiver.scheduleUpdate(context)
        NetworkSpeedWidgetReceiver.scheduleUpdate(context)
        SystemHealthWidgetReceiver.scheduleUpdate(context)
    }
}
