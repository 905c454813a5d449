package com.quarora.app

import android.app.AlarmManager
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import com.quarora.app.core.util.FirebaseCollectionPolicy
import com.quarora.app.core.util.PoppinsTypefaceHelper
import com.quarora.app.presentation.widgets.compass.CompassController
import com.quarora.app.presentation.widgets.digitalclock.designs.refreshInstalledClockWidgets
import com.quarora.app.presentation.widgets.literary.GlassCapsuleClockWidgetReceiver
import com.quarora.app.presentation.widgets.music.MusicPlayerController
import com.quarora.app.presentation.widgets.quickaction.FlashlightController
import com.quarora.app.presentation.widgets.time.alarm.refreshInstalledAlarmWidgets
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.analytics
import com.google.firebase.crashlytics.crashlytics

/**
 * Application subclass that, on process start, sets Firebase collection and wires system time,
 * screen and alarm signals to widget refreshes; it keeps the alarm-poll state below for the life
 * of the process.
 */
class CrystalGlassWidgetsApplication : Application() {
    private val alarmStateHandler = Handler(Looper.getMainLooper())
    /**
     * False until the first poll has run, so the first reading only records a baseline and never
     * triggers a refresh.
     */
    private var alarmStateInitialized = false
    /**
     * Last observed trigger time in milliseconds, or null when no alarm clock is set or the query
     * threw.
     */
    private var lastNextAlarmTrigger: Long? = null

    // Checks the next alarm time every second and refreshes the alarm widgets when it changes.
    private val alarmStatePoller = object : Runnable {
        override fun run() {
            val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
            // runCatching turns any exception from the query into null, so a failure reads the
            // same as no alarm; a move from a set time to null still counts as a change and
            // refreshes.
            val currentNextAlarmTrigger = runCatching { alarmManager.nextAlarmClock?.triggerTime }.getOrNull()
            // Example: the first run reads 1000 and stores it without refreshing; a later run
            // reading 2000 differs and refreshes; another run reading 2000 does nothing.
            if (alarmStateInitialized && currentNextAlarmTrigger != lastNextAlarmTrigger) {
                refreshInstalledAlarmWidgets(this@CrystalGlassWidgetsApplication)
            }
            lastNextAlarmTrigger = currentNextAlarmTrigger
            alarmStateInitialized = true
            // Re-posts itself on the main looper, so polling goes on while the process lives;
            // nothing here removes the callback.
            alarmStateHandler.postDelayed(this, 1_000L)
        }
    }

    override fun onCreate() {
        super.onCreate()
        PoppinsTypefaceHelper.init(this)
        // Both collection flags are written on every start, so turning the policy off also turns
        // off collection left enabled by an earlier run. Firebase's start-up provider has set up
        // the default app by now; where no provider started (a JVM test host), Firebase is absent.
        if (FirebaseApp.getApps(this).isEmpty()) {
            // Firebase is absent: no collection to switch.
        } else if (FirebaseCollectionPolicy.isEnabled()) {
            Firebase.crashlytics.isCrashlyticsCollectionEnabled = true
            Firebase.analytics.setAnalyticsCollectionEnabled(true)
        } else {
            Firebase.crashlytics.isCrashlyticsCollectionEnabled = false
            Firebase.analytics.setAnalyticsCollectionEnabled(false)
        }
        // Clock widgets refresh once at start, before the first tick broadcast can arrive.
        refreshInstalledClockWidgets(this)
        // Time-tick and screen on/off broadcasts reach only receivers registered at runtime, which
        // is why these actions are registered here rather than left to manifest receivers.
        val clockTickFilter = IntentFilter().apply {
            addAction(Intent.ACTION_TIME_TICK)
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction(Intent.ACTION_USER_PRESENT)
            addAction(AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED)
        }
        registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Runs for every matched action, screen on/off included, before the action is
                // checked.
                GlassCapsuleClockWidgetReceiver.startService(context)
                // TIME_TICK is sent each minute, so this branch also refreshes both widget kinds
                // on a minute cadence while the receiver is registered.
                if (intent.action == AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED || intent.action == Intent.ACTION_TIME_TICK || intent.action == Intent.ACTION_USER_PRESENT) {
                    refreshInstalledAlarmWidgets(context)
                    refreshInstalledClockWidgets(context)
                }
                if (intent.action == Intent.ACTION_SCREEN_ON || intent.action == Intent.ACTION_SCREEN_OFF) {
                    // The flag is true only for SCREEN_ON; SCREEN_OFF passes false.
                    CompassController.onScreenStateChanged(context, intent.action == Intent.ACTION_SCREEN_ON)
                }
            }
        }, clockTickFilter)
        // A further path to alarm refreshes beside the broadcast and the poller; with
        // notifyForDescendants false, only this exact setting URI fires onChange.
        contentResolver.registerContentObserver(
            Settings.System.getUriFor("next_alarm_formatted"),
            false,
            object : ContentObserver(Handler(Looper.getMainLooper())) {
                override fun onChange(selfChange: Boolean) {
                    refreshInstalledAlarmWidgets(this@CrystalGlassWidgetsApplication)
                }
            }
        )
        // Posted rather than run directly, so the first check happens after onCreate returns.
        alarmStateHandler.post(alarmStatePoller)
        // Also started here so the service runs before any broadcast arrives.
        GlassCapsuleClockWidgetReceiver.startService(this)
        FlashlightController.registerTorchCallback(this)
        CompassController.restoreIfPinned(this)
        MusicPlayerController.initialize(this)
    }
}
