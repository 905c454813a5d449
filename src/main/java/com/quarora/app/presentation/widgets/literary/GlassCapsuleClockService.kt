/*
 * Keeps the clock widgets current by writing the current time into each widget's Glance state
 * about once per second and redrawing it. onCreate registers a screen on/off receiver and starts
 * the loop, and the receiver starts or stops the loop as the screen changes. updateJob is the one
 * shared loop handle. The loop stops the service once no widgets remain.
 */
package com.quarora.app.presentation.widgets.literary

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import android.os.PowerManager
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.updateAppWidgetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Service for the Glass Capsule Clock widget.
 * Aligns ticks to full seconds and pauses while the screen is off.
 */
class GlassCapsuleClockService  : Service() {

    /**
     * Parent of every loop job, so cancelling it in onDestroy also ends a running loop.
     */
    private val serviceJob = SupervisorJob()
    private val serviceScope = CoroutineScope(Dispatchers.Default + serviceJob)

    private var updateJob: Job? = null

    companion object {
        private const val TICK_INTERVAL_MS = 1000L
    }

    private val screenReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_SCREEN_ON -> startUpdateLoop()
                Intent.ACTION_SCREEN_OFF -> stopUpdateLoop()
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_SCREEN_OFF)
        }
        registerReceiver(screenReceiver, filter)
        startUpdateLoop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // runCatching keeps onDestroy from failing if unregistering throws.
        runCatching { unregisterReceiver(screenReceiver) }
        serviceJob.cancel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startUpdateLoop()
        // START_STICKY lets the system recreate the service after it is killed, restarting the
        // loop here.
        return START_STICKY
    }

    private fun startUpdateLoop() {
        // Calls from onCreate, onStartCommand and SCREEN_ON can overlap, so this check keeps a
        // second loop from starting.
        if (updateJob?.isActive == true) return
        val pm = getSystemService(POWER_SERVICE) as? PowerManager
        // While the screen is off nothing starts, and SCREEN_ON starts the loop later. Without a
        // PowerManager the loop starts anyway.
        if (pm != null && !pm.isInteractive) return

        updateJob = serviceScope.launch {
            while (isActive) {
                if (!GlassCapsuleClockWidgetReceiver.hasActiveWidgets(this@GlassCapsuleClockService)) {
                    stopSelf()
                    break
                }

                // A failed pass is discarded, so the loop keeps ticking.
                runCatching {
                    val manager = GlanceAppWidgetManager(this@GlassCapsuleClockService)
                    val widgetIds = manager.getGlanceIds(GlassCapsuleClockWidget::class.java)
                    if (widgetIds.isNotEmpty()) {
                        // Every widget in this pass gets the same timestamp.
                        val tick = System.currentTimeMillis()
                        widgetIds.forEach { id ->
                            updateAppWidgetState(this@GlassCapsuleClockService, id) { prefs ->
                                prefs[longPreferencesKey("time_tick")] = tick
                            }
                            GlassCapsuleClockWidget().update(this@GlassCapsuleClockService, id)
                        }
                    }
                }

                // Wait until the start of the next full second
                val msUntilNextSecond = TICK_INTERVAL_MS - (System.currentTimeMillis() % TICK_INTERVAL_MS)
                // At 12:00:00.250 this waits 1000 - 250 = 750 ms, so the next pass falls near
                // 12:00:01.000.
                delay(msUntilNextSecond)
            }
        }
    }

    private fun stopUpdateLoop() {
        // Cancelling interrupts the pending delay, which ends the loop.
        updateJob?.cancel()
        updateJob = null
    }
}
