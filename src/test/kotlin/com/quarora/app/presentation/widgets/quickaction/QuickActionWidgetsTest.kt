/*
 * Drives the quick-action widgets under Robolectric. Each test binds a widget through
 * PlacedWidgets, reads the texts, content descriptions or tile bitmaps its RemoteViews produce,
 * and taps a label. It then checks the intent started, the torch state held by the shadow
 * CameraManager, or the latest toast. Before each test, WorkManager is started and
 * FlashlightController's loaded flag is cleared, so torch state is read afresh. Tests that need a
 * torch add camera "0" with a flash before placing any widget, and each test uses its own widget
 * ids.
 */
package com.quarora.app.presentation.widgets.quickaction

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.BitmapDrawable
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.provider.AlarmClock
import android.provider.MediaStore
import android.provider.Settings
import android.widget.ImageView
import com.quarora.app.R
import com.quarora.app.presentation.widgets.quickaction.PlacedWidgets.labels
import com.quarora.app.presentation.widgets.quickaction.PlacedWidgets.place
import com.quarora.app.presentation.widgets.quickaction.PlacedWidgets.root
import com.quarora.app.presentation.widgets.quickaction.PlacedWidgets.shows
import com.quarora.app.presentation.widgets.quickaction.PlacedWidgets.started
import com.quarora.app.presentation.widgets.quickaction.PlacedWidgets.waitFor
import com.quarora.app.presentation.widgets.quickaction.PlacedWidgets.tap
import com.quarora.app.presentation.widgets.quickaction.PlacedWidgets.views
import com.quarora.app.presentation.widgets.quickaction.ui.quickActionTileBitmap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QuickActionWidgetsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val cameraManager: CameraManager get() = app.getSystemService(CameraManager::class.java)!!

    @Before
    fun start() {
        // Runs before any widget is placed, because Glance's updates go through WorkManager.
        PlacedWidgets.startWorkManager()
        // The controller keeps the torch state for the process; each test reads it from its fresh prefs.
        FlashlightController::class.java.getDeclaredField("stateLoaded").apply { isAccessible = true }.setBoolean(null, false)
    }

    // ---- jobs -----------------------------------------------------------------------------------

    @Test
    fun cameraTileShowsItsIconAndStartsTheStillImageCamera() {
        place(CameraActionWidgetReceiver::class.java, 301, 120, 120)
        // The labels list is the failure message, so a failing run shows what the tile actually
        // drew.
        assertTrue(labels(301).toString(), shows(301, "Camera"))
        tap(301, "Camera")
        // started() waits for the next started activity and removes it, so null here means nothing
        // was launched within the wait.
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, started()?.action)
    }

    @Test
    fun flashlightTogglesTheTorchAndBothWidgetsFollowATorchChangeMadeElsewhere() {
        // Adds camera "0" before placing, so the torch the widgets toggle has a flash-capable back
        // camera; getTorchMode("0") below reads the same id.
        addBackCameraWithFlash()
        place(FlashlightWidgetReceiver::class.java, 311, 120, 120)
        place(ActionHubWidgetReceiver::class.java, 312, 250, 250)
        assertTrue(showsTile(311, R.drawable.ic_qa_flashlight_off))
        tap(311, "Flashlight")
        // waitFor gives up after about 60 s and returns false, which makes assertTrue fail instead
        // of hanging.
        assertTrue(waitFor { shadowOf(cameraManager).getTorchMode("0") })
        assertTrue(waitFor { showsTile(311, R.drawable.ic_qa_flashlight_on) })
        // The hub's light chip reads "On" while the torch is lit and "Light" once it is off, as
        // the checks in both states show.
        assertTrue(shows(312, "On"))
        // Another app turns the torch off: the Application's torch callback redraws both widgets.
        cameraManager.setTorchMode("0", false)
        assertTrue(waitFor { showsTile(311, R.drawable.ic_qa_flashlight_off) })
        assertTrue(shows(312, "Light"))
    }

    @Test
    fun actionHubChipsDoWhatTheyName() {
        addBackCameraWithFlash()
        place(ActionHubWidgetReceiver::class.java, 321, 250, 250)
        tap(321, "Light")
        assertTrue(waitFor { shadowOf(cameraManager).getTorchMode("0") })
        // Maps each chip label to its expected intent action; the hub's Wi-Fi chip expects the
        // Wi-Fi panel action, unlike the single Wi-Fi tile's settings fallback tested below.
        val expected = mapOf(
            "Camera" to MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, "Phone" to Intent.ACTION_DIAL,
            "Wi-Fi" to Settings.Panel.ACTION_WIFI, "BT" to Settings.ACTION_BLUETOOTH_SETTINGS,
            "Timer" to AlarmClock.ACTION_SET_TIMER, "Alarm" to AlarmClock.ACTION_SET_ALARM, "More" to Settings.ACTION_SETTINGS,
        )
        expected.forEach { (chip, action) ->
            tap(321, chip)
            // The chip name is the assertion message, and because started() consumes each intent,
            // every chip is compared only against its own launch.
            assertEquals(chip, action, started()?.action)
        }
    }

    @Test
    fun barsShowTheirFourChipsAndTheSearchPillStartsAWebSearch() {
        // The bars are placed at 250 x 95 dp; containsAll lets each bar draw other labels beside
        // its four chips.
        place(QuickToolsWidgetReceiver::class.java, 331, 250, 95)
        assertTrue(labels(331).containsAll(listOf("Timer", "Alarm", "Calc", "Event")))
        place(QuickLaunchWidgetReceiver::class.java, 332, 250, 95)
        assertTrue(labels(332).containsAll(listOf("Camera", "Phone", "SMS", "Web")))
        place(QuickSettingsWidgetReceiver::class.java, 333, 250, 95)
        assertTrue(labels(333).containsAll(listOf("Wi-Fi", "BT", "Data", "More")))
        place(SearchPillWidgetReceiver::class.java, 334, 250, 70)
        tap(334, "Search the web…")
        assertEquals(Intent.ACTION_WEB_SEARCH, started()?.action)
    }

    // ---- rules ----------------------------------------------------------------------------------

    @Test
    fun aTileFallsBackToItsNextCandidateAndToastsWhenNoAppAnswers() {
        // With activity checking on, starting an intent that no installed activity resolves fails
        // instead of being recorded, so only answered intents reach the started list.
        shadowOf(app).checkActivities(true)
        // Only the Wi-Fi settings action gets an answering activity, so the Wi-Fi tile must reach
        // that candidate, and the Timer tile below has no candidate that resolves.
        answer(IntentFilter(Settings.ACTION_WIFI_SETTINGS))
        place(WifiActionWidgetReceiver::class.java, 341, 120, 120)
        tap(341, "Wi-Fi")
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started()?.action)
        place(TimerActionWidgetReceiver::class.java, 342, 120, 120)
        tap(342, "Timer")
        // The toast comes from the tap's work, so it is polled for before its text is compared.
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("No app found for this action", ShadowToast.getTextOfLatestToast())
        // Nothing was started for the timer tap; the Wi-Fi launch was already taken by started()
        // above.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun withoutAFlashTheToggleToastsAndTheTileStaysOff() {
        // No camera is added here, so the shadow CameraManager has no flash unit to offer.
        place(FlashlightWidgetReceiver::class.java, 351, 120, 120)
        tap(351, "Flashlight")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Flashlight is not available on this device", ShadowToast.getTextOfLatestToast())
        // The failed toggle leaves the controller's state off, and the tile below still draws the
        // off icon.
        assertFalse(FlashlightController.isOn(app))
        assertTrue(showsTile(351, R.drawable.ic_qa_flashlight_off))
    }

    /**
     * Builds characteristics marking a back-facing lens with a flash and registers them as camera
     * "0", the id the torch assertions read.
     */
    private fun addBackCameraWithFlash() {
        val chars = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(chars).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        shadowOf(chars).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(cameraManager).addCamera("0", chars)
    }

    /**
     * Compares pixels, not resource ids: any ImageView whose bitmap equals the tile bitmap
     * rendered for iconRes counts, and the class's NATIVE graphics mode makes these bitmaps hold
     * real pixels.
     */
    private fun showsTile(id: Int, iconRes: Int): Boolean = views(root(id)).filterIsInstance<ImageView>()
        .any { (it.drawable as? BitmapDrawable)?.bitmap?.sameAs(quickActionTileBitmap(app, iconRes)) == true }

    /** Installs an activity that answers [filter]. */
    private fun answer(filter: IntentFilter) {
        val activity = ComponentName("com.android.settings", "com.android.settings.Answer")
        shadowOf(app.packageManager).addActivityIfNotPresent(activity)
        // Implicit activity starts only resolve activities whose filter has CATEGORY_DEFAULT, so
        // it is added; apply changes the filter passed in.
        shadowOf(app.packageManager).addIntentFilterForActivity(activity, filter.apply { addCategory(Intent.CATEGORY_DEFAULT) })
    }
}
