package com.quarora.app.presentation.widgets.compass

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

/**
 * Keeps the app's process, and with it CompassController's sensor listener, running while a
 * compass widget is placed. It does no work of its own: the controller registers the sensors.
 */
class CompassService : Service() {

    /**
     * Nothing binds to the service. It is only started and stopped.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    // Sticky, so the system starts it again after it had to stop the process.
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    companion object {
        fun startIfPinned(context: Context) {
            // With no compass widget placed, nothing is started.
            if (!CompassController.hasAnyPinnedWidgets(context)) return
            // The platform refuses to start a service while the app is in the background; the
            // listener then lives as long as the process does.
            runCatching { context.startService(Intent(context, CompassService::class.java)) }
        }

        fun stopIfIdle(context: Context) {
            // The service stops only when no compass widget is placed. With one still placed, this
            // call does nothing.
            if (CompassController.hasAnyPinnedWidgets(context)) return
            context.stopService(Intent(context, CompassService::class.java))
        }
    }
}
