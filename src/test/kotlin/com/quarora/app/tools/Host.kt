package com.quarora.app.tools

import android.app.AlarmManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * What the start commands (AppStart, PlaceWidget) do in the host's place: let the main looper run,
 * fire the alarms that fall due as the system would, print what started, and save a view as a PNG.
 */
internal object Host {

    val out = File(System.getProperty("host.out") ?: "target/screens").apply { mkdirs() }

    fun prop(name: String): String? = System.getProperty(name)?.takeIf { it.isNotBlank() }

    /**
     * What the system does for the app's process before its code runs and Robolectric leaves out:
     * names the process after the package and creates the manifest's start-up provider
     * (androidx.startup: WorkManager, which runs Glance's updates, and the process lifecycle).
     * WorkManager's singleton (and androidx.startup's, which remembers what it started) outlives
     * a test in Robolectric's sandbox, so they are let go first. So do the last test's Glance
     * sessions, whose workers, when they end, close the session of the same widget id: they are
     * closed and left to end first.
     */
    fun start(): android.app.Application {
        val app = RuntimeEnvironment.getApplication()
        closeGlanceSessions()
        // An update that held Glance's session lock when the last test ended waits on a looper message
        // that Robolectric's reset dropped: it never runs again, and a new process has no such holder.
        val manager = Class.forName("androidx.glance.session.SessionManagerKt").getMethod("getGlanceSessionManager").invoke(null)!!
        val mutex = manager.javaClass.getDeclaredField("mutex").apply { isAccessible = true }.get(manager) as kotlinx.coroutines.sync.Mutex
        if (mutex.isLocked) mutex.unlock()
        org.robolectric.shadows.ShadowApplication.setProcessName(app.packageName)
        app.applicationInfo.processName = app.packageName
        listOf("sDefaultInstance", "sDelegatedInstance").forEach {
            androidx.work.impl.WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
        androidx.startup.AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        org.robolectric.Robolectric.setupContentProvider(
            androidx.startup.InitializationProvider::class.java, "${app.packageName}.androidx-startup"
        )
        resetUiDispatcher()
        resetGlanceDataStores()
        // Animations off, as in a device's developer options: the PRO marks' shimmer would otherwise
        // run frames for ever, each drawn by the host's software renderer.
        android.provider.Settings.Global.putFloat(app.contentResolver, android.provider.Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        startStandIns()
        return app
    }

    /**
     * With -Dstandin.weather=<properties file> or -Dstandin.wallpapers=<folder>, starts that stand-in
     * server (stubs/) on a free port of this machine and points the app at it. -Ddevice.location=LAT,LON
     * grants the location permission and sets the device's last known location.
     */
    private fun startStandIns() {
        prop("device.location")?.split(',')?.let { (lat, lon) ->
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION)
            shadowOf(app.getSystemService(android.location.LocationManager::class.java)).setLastKnownLocation(
                android.location.LocationManager.NETWORK_PROVIDER,
                android.location.Location(android.location.LocationManager.NETWORK_PROVIDER).apply { latitude = lat.toDouble(); longitude = lon.toDouble() }
            )
        }
        prop("standin.weather")?.let {
            val server = com.quarora.app.stubs.WeatherStandInServer.start(0, File(it))
            System.setProperty(com.quarora.app.data.weather.WeatherRepositoryImpl.BASE_URL_PROPERTY, "http://127.0.0.1:${server.address.port}/v1/forecast")
        }
        prop("standin.wallpapers")?.let {
            val host = "http://127.0.0.1:${com.quarora.app.stubs.WallpaperStandInServer.start(0, File(it)).address.port}"
            System.setProperty(com.quarora.app.data.wallpaper.GoogleDriveWallpaperRepository.LIST_HOST_PROPERTY, host)
            System.setProperty(com.quarora.app.data.wallpaper.GoogleDriveWallpaperRepository.IMAGE_HOST_PROPERTY, host)
        }
    }

    /**
     * Closes the open Glance sessions and lets their workers end, as a session does by itself once
     * its widget has been idle for a while.
     */
    fun closeGlanceSessions() {
        val manager = Class.forName("androidx.glance.session.SessionManagerKt").getDeclaredField("GlanceSessionManager")
            .apply { isAccessible = true }.get(null)
        val scope = manager.javaClass.getDeclaredField("scope").apply { isAccessible = true }.get(manager)
        val sessions = scope.javaClass.getDeclaredField("sessions").apply { isAccessible = true }.get(scope) as MutableMap<*, *>
        sessions.values.toList().forEach { it!!.javaClass.getMethod("close").invoke(it) }
        for (step in 1..100) {
            if (sessions.isEmpty()) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        sessions.clear()
    }

    /**
     * Compose's main-thread dispatcher is one per process and outlives a test in Robolectric's
     * sandbox. When a test ends while its dispatch message is queued, Robolectric's looper reset
     * drops the message and the dispatcher waits for it for ever: no coroutine that a later test's
     * screen launches (rememberCoroutineScope) runs. A new process starts with an idle dispatcher.
     */
    fun resetUiDispatcher() {
        val d = androidx.compose.ui.platform.AndroidUiDispatcher.Main[kotlin.coroutines.ContinuationInterceptor]!!
        val field = { name: String -> d.javaClass.getDeclaredField(name).apply { isAccessible = true } }
        synchronized(field("lock").get(d)!!) {
            (field("toRunTrampolined").get(d) as MutableCollection<*>).clear()
            (field("toRunOnFrame").get(d) as MutableCollection<*>).clear()
            field("scheduledTrampolineDispatch").setBoolean(d, false)
            field("scheduledFrameDispatch").setBoolean(d, false)
        }
    }

    /**
     * Glance's DataStores (its widget manager's list of receivers, each widget's state) are one per
     * process and outlive a test in Robolectric's sandbox. A store runs an update's change in the
     * caller's context: when a test ends while that change waits in the main looper, the looper
     * reset drops it, the store stays locked for ever, and every later read hangs (updateAll's ids).
     * A new process opens its stores afresh.
     */
    private fun resetGlanceDataStores() {
        val manager = androidx.glance.appwidget.GlanceAppWidgetManager::class.java
        manager.getDeclaredField("dataStoreSingleton").apply { isAccessible = true }.set(null, null)
        val delegate = manager.getDeclaredField("appManagerDataStore\$delegate").apply { isAccessible = true }.get(null)!!
        delegate.javaClass.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(delegate, null)
        (androidx.glance.state.GlanceState::class.java.getDeclaredField("dataStores").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * Runs the main looper until no Glance update holds Glance's session lock (at most 60 s): an
     * update that holds it when the test ends waits on a looper message that Robolectric's reset
     * drops, and then every later update in the process would wait for the lock for ever.
     */
    fun awaitGlanceUnlocked() {
        val manager = Class.forName("androidx.glance.session.SessionManagerKt").getMethod("getGlanceSessionManager").invoke(null)!!
        val mutex = manager.javaClass.getDeclaredField("mutex").apply { isAccessible = true }.get(manager) as kotlinx.coroutines.sync.Mutex
        val end = System.nanoTime() + 60_000_000_000
        while (mutex.isLocked && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /** Runs the main looper in small steps until [done] holds, giving the work on other threads up to 60 s of real time. */
    fun poll(failure: () -> String = { "timed out" }, done: () -> Boolean) {
        val end = System.nanoTime() + Duration.ofSeconds(60).toNanos()
        while (!done()) {
            if (System.nanoTime() > end) throw AssertionError(failure())
            Thread.sleep(20)
            // Hands state changed outside a composition to Compose, as its test rule does each step.
            androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /**
     * Runs the main looper for [millis] of this machine's time in small steps, its clock keeping
     * pace, and does the system's part meanwhile: sends the alarms that fall due (the app sets them
     * by this machine's clock), the device's sensor readings, and runs what the app started. Each
     * step gives real time to the work that runs on other threads (Glance's sessions run as
     * WorkManager work).
     */
    fun settle(millis: Long = 1500) {
        val context = RuntimeEnvironment.getApplication()
        val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val start = System.currentTimeMillis()
        var passed = 0L
        while (passed < millis) {
            // State written off the main thread reaches Compose as a frame's apply would send it.
            androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications()
            val step = maxOf(100L, System.currentTimeMillis() - start - passed)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            passed += step
            Thread.sleep(maxOf(10L, start + passed - System.currentTimeMillis()))
            val now = System.currentTimeMillis()
            alarms.scheduledAlarms.filter { it.triggerAtTime <= now }.forEach { alarm ->
                alarms.fireAlarm(alarm)
                println("  (alarm due at ${java.util.Date(alarm.triggerAtTime)} sent)")
            }
            Device.tick()
            runStarted()
        }
    }

    private val services = mutableMapOf<String, android.app.Service>()

    /**
     * What the system does with what the app started: Glance's trampoline activities run (they pass
     * a widget's click on), the app's services are created and started (and destroyed when
     * stopped); other activities are printed.
     */
    fun runStarted() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val intent = app.nextStartedActivity ?: break
            val trampoline = intent.component?.className?.takeIf { it.startsWith("androidx.glance.appwidget.action.") && it.endsWith("TrampolineActivity") }
            if (trampoline != null) {
                println("  (Glance's ${trampoline.substringAfterLast('.')} runs)")
                @Suppress("UNCHECKED_CAST")
                org.robolectric.Robolectric.buildActivity(Class.forName(trampoline) as Class<android.app.Activity>, intent).setup()
            } else println("  started activity: $intent ${intent.dataString ?: ""} ${intent.extras?.let { b -> b.keySet().associateWith { b.get(it) } } ?: ""}")
        }
        while (true) {
            val intent = app.nextStartedService ?: break
            val name = intent.component?.className ?: continue
            @Suppress("UNCHECKED_CAST")
            val service = services.getOrPut(name) {
                org.robolectric.Robolectric.buildService(Class.forName(name) as Class<android.app.Service>, intent).create().get()
            }
            service.onStartCommand(intent, 0, 1)
            println("  started service: $name")
        }
        while (true) {
            val name = app.nextStoppedService?.component?.className ?: break
            services.remove(name)?.onDestroy()
            println("  stopped service: $name")
        }
    }

    /** Draws [view] at the given size, then each of [overlays] (dialog windows) centred on it. */
    fun savePng(view: View, name: String, widthPx: Int = view.width, heightPx: Int = view.height, overlays: List<View> = emptyList()) {
        if (view.width != widthPx || view.height != heightPx || view.isLayoutRequested) {
            view.measure(
                View.MeasureSpec.makeMeasureSpec(widthPx, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(heightPx, View.MeasureSpec.EXACTLY),
            )
            view.layout(0, 0, widthPx, heightPx)
        }
        val bitmap = Bitmap.createBitmap(widthPx.coerceAtLeast(1), heightPx.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(0xFF202124.toInt())
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        overlays.forEach { overlay ->
            canvas.save()
            canvas.translate((widthPx - overlay.width) / 2f, (heightPx - overlay.height) / 2f)
            overlay.draw(canvas)
            canvas.restore()
        }
        val file = File(out, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  picture: ${file.absolutePath}")
    }

    /** Every view below [root], depth first. */
    fun views(root: View): Sequence<View> = sequence {
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(views(root.getChildAt(i)))
    }

    /** The word a view shows: its text, else its content description. */
    fun label(view: View): String? =
        ((view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() })
            ?: view.contentDescription?.toString()?.takeIf { it.isNotBlank() }
}
