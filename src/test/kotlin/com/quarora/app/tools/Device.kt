package com.quarora.app.tools

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.SystemClock
import android.provider.ContactsContract
import android.service.notification.NotificationListenerService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import kotlin.math.cos
import kotlin.math.sin

/**
 * The device's part for the start commands, from the -Ddevice.* options: its clock, battery,
 * heading sensors, another app's playing track and the contacts the system picker offers (the
 * location is Host's, which the tests share).
 */
internal object Device {

    private var heading: Float? = null
    private val sensors = listOf(Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD).map { ShadowSensor.newInstance(it) }

    /** The data ids of the contacts the picker hands back, in turn (-Ddevice.contacts). */
    val contactsToPick = ArrayDeque<String>()

    /**
     * Sets the framework's clock to this machine's, which the app reads (Robolectric starts it at
     * 1970), starts the app's process (Host.start) and gives the device what the options ask.
     */
    fun start(): android.app.Application {
        // The app's clock readings and the alarms that Host.settle fires by this machine's clock
        // agree from here on.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        val app = Host.start()
        Host.prop("device.battery")?.let { Launcher.setBattery(app, it) }
        Host.prop("device.heading")?.let { degrees ->
            val manager = shadowOf(app.getSystemService(SensorManager::class.java))
            sensors.forEach { manager.addSensor(it) }
            heading = degrees.toFloat()
            println("Heading: $degrees°")
        }
        Host.prop("device.music")?.let { playTrack(app, it) }
        // Contacts are split at the first ':', so a number may hold ':'. An entry without ':'
        // fails. Ids follow the order given, from "1".
        Host.prop("device.contacts")?.split(';')?.forEachIndexed { i, contact ->
            val (name, number) = contact.split(':', limit = 2)
            PickedContactsProvider.add("${i + 1}", name, number)
            contactsToPick += "${i + 1}"
            println("Contact: $name, $number")
        }
        // The picker's provider is registered only when some contact was given.
        if (contactsToPick.isNotEmpty()) Robolectric.setupContentProvider(PickedContactsProvider::class.java, ContactsContract.AUTHORITY)
        return app
    }

    /** Sends the sensors' readings for the heading to the listeners, as the sensors do all the while. */
    fun tick() {
        // Without -Ddevice.heading no readings are sent.
        val h = Math.toRadians((heading ?: return).toDouble())
        val manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java))
        // The magnetic field is 30 µT horizontal towards north and 40 µT down. At heading 0 north
        // lies along the device's top; at 90° it points to its left, (-30, 0, -40).
        sensors.forEach { sensor ->
            // A device lying flat with its top towards the heading.
            val values = when (sensor.type) {
                // The rotation about the vertical axis is by -h as a quaternion (x, y, z, w):
                // heading 90° gives (0, 0, -0.707, 0.707).
                Sensor.TYPE_ROTATION_VECTOR -> floatArrayOf(0f, 0f, -sin(h / 2).toFloat(), cos(h / 2).toFloat())
                Sensor.TYPE_ACCELEROMETER -> floatArrayOf(0f, 0f, SensorManager.GRAVITY_EARTH)
                else -> floatArrayOf(-30 * sin(h).toFloat(), 30 * cos(h).toFloat(), -40f)
            }
            manager.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build(), sensor)
        }
    }

    /**
     * Another app's player with the track "Title|Artist|playing" (or paused), whose session prints
     * the commands it receives; the app's notification listener gets its access and is connected.
     */
    private fun playTrack(app: android.app.Application, spec: String) {
        // Missing parts are filled in: "Title" alone plays with an empty artist. Any state but
        // "playing" counts as paused, and parts after the third are dropped.
        val (title, artist, state) = (spec.split('|') + listOf("", "playing")).take(3)
        PlayerStandIn(app, title, artist, state == "playing") { println("  the player's session received: $it") }
        println("Playing in another app: \"$title\" by $artist ($state)")
        // The user grants the app's notification listener its access; the system then binds it.
        app.packageManager.queryIntentServices(Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(app.packageName), 0).forEach {
            val component = ComponentName(it.serviceInfo.packageName, it.serviceInfo.name)
            shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationListenerAccessGranted(component, true)
            @Suppress("UNCHECKED_CAST")
            (Robolectric.buildService(Class.forName(component.className) as Class<NotificationListenerService>).create().get()).onListenerConnected()
            println("Notification access granted to ${component.className} (connected)")
        }
    }
}
