/*
 * Keeps one process-wide compass heading and sends it to the home-screen compass widgets. One
 * sensor listener built by register turns rotation-vector samples into a raw azimuth, or
 * accelerometer plus magnetometer samples when the device has no rotation vector. onHeadingSample
 * smooths that azimuth as a unit vector, rate-limits it, writes it to Compose state and hands it
 * to a coalescing coroutine that calls CompassWidgetUpdater.updateAllDirect. A calibration session
 * uses the same listener and adds faster accelerometer and magnetometer registrations. It turns
 * device motion and magnetometer spread into a progress value that never drops. Sensors are
 * registered according to pinned widgets, an active session and screen state, and the last heading
 * and availability are saved to SharedPreferences when the listener is released.
 */
package com.quarora.app.presentation.widgets.compass

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.SystemClock
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.CompassDigitalPurpleWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.CompassDigitalWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.CompassRedWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.CompassRosePurpleWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.CompassRoseWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.CompassRoundWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.CompassSquarePurpleWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.CompassSquareWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.MicroCompassWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.NavigationHudWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.RadialCompassWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.VerticalCompassWidgetReceiver
import com.quarora.app.presentation.widgets.compass.util.CompassCalibrationHelper
import com.quarora.app.presentation.widgets.compass.util.MagnetometerCalibrator
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Singleton compass:
 * - Immediate widget refresh when sensor updates (foreground compass-only).
 * - Heading from rotation vector, or accelerometer+magnetometer fallback (smoothed + noise rejection).
 */
object CompassController {

    /**
     * SharedPreferences file and keys for the last heading and sensor availability; ensureLoaded
     * reads them and register and unregister write them.
     */
    private const val PREFS = "cgw_compass"
    private const val KEY_HEADING = "heading_deg"
    private const val KEY_AVAILABLE = "available"

    // Rate limiting constants
    private const val MIN_DELTA_DEG = 1.0f    // Threshold to reject trivial jitter
    /**
     * A smoothed sample is rendered when it moved at least MIN_DELTA_DEG from the last rendered
     * heading or when this many milliseconds have passed since the last render, whichever comes
     * first.
     */
    private const val MIN_INTERVAL_MS = 100L  // Max update frequency per second (10Hz)

    /**
     * Compose-observable heading in degrees, always normalized to 0..360 when set from sensor
     * data; it is restored from preferences once by ensureLoaded.
     */
    private val heading: MutableState<Float> = mutableStateOf(0f)
    /**
     * Guards ensureLoaded so preferences are read at most once per process, so they never
     * overwrite a heading already produced by sensors.
     */
    private var stateLoaded = false
    /**
     * Set false by register when neither heading source exists and recomputed by isAvailable;
     * unregister persists it.
     */
    private var available: Boolean = true

    private var sensorManager: SensorManager? = null
    private var listener: SensorEventListener? = null
    private var rotSensor: Sensor? = null
    private var accelSensor: Sensor? = null
    private var magSensor: Sensor? = null

    /**
     * True when the rotation vector drives the heading; accelerometer and magnetometer then feed
     * only calibration and never produce heading samples.
     */
    internal var usingRotationVector: Boolean = false
    /**
     * Null means no baseline, so the next smoothed sample is rendered regardless of delta or
     * interval; resetBaseline clears it.
     */
    private var lastRenderedHeading: Float? = null
    private var lastUpdateMs: Long = 0L

    /**
     * Latest accelerometer and corrected magnetometer readings, kept between events because the
     * fallback heading needs one of each.
     */
    private val gravity = FloatArray(3)
    private val geomagnetic = FloatArray(3)
    internal var hasGravity: Boolean = false
    internal var hasGeomagnetic: Boolean = false
    /**
     * Running smoothed heading stored as a unit vector (cos, sin) so averaging works across the
     * 0/360 seam; hasSmoothedValue false makes the next raw sample the new seed.
     */
    private var smoothedX: Float = 0f
    private var smoothedY: Float = 0f
    private var hasSmoothedValue: Boolean = false

    // --- CALIBRATION SESSION STATE (FAIR HEURISTICS) ---
    private val _calibrationProgress = mutableFloatStateOf(0f)
    /**
     * Read-only view of calibration progress in 0..1 for the UI; updateCalibrationProgress only
     * ever raises it during a session.
     */
    val calibrationProgress: State<Float> = _calibrationProgress
    /**
     * Read on the sensor callback thread and written by session start and stop, so it is volatile.
     */
    @Volatile
    internal var isCalibratingActive = false
    /**
     * Motion score built from accelerometer and rotation-vector changes; 280 points gives a full
     * motion component.
     */
    private var accumulatedMotion = 0f
    private var calibrationStartTime = 0L
    
    // Metric tracking for the MagnetometerCalibrator
    private val magnetometerCalibrator = MagnetometerCalibrator()
    
    // Last samples to track accelerometer and rotation vector movement
    private var hasLastAccel = false
    /**
     * Previous accelerometer sample; hasLastAccel false makes the first sample after a session
     * start only a baseline, so no jump is counted from stale values.
     */
    private var lastAccelX = 0f
    private var lastAccelY = 0f
    private var lastAccelZ = 0f
    /**
     * Previous rotation-vector sample, used the same way as the accelerometer baseline.
     */
    private var hasLastRot = false
    private var lastRotX = 0f
    private var lastRotY = 0f
    private var lastRotZ = 0f

    /**
     * Entry point for every raw azimuth from either heading source; it smooths, rate-limits and
     * then publishes to state and widgets.
     */
    internal fun onHeadingSample(
        context: Context,
        rawHeadingDeg: Float,
    ) {
        // Core heading smoothening via circular vector interpolation
        val rawRad = Math.toRadians(rawHeadingDeg.toDouble())
        // Unit vector of the raw heading; the smoothing blends vectors rather than angles.
        val rawX = cos(rawRad).toFloat()
        val rawY = sin(rawRad).toFloat()

        // First sample after registration or resetBaseline is taken as-is with no lag.
        if (!hasSmoothedValue) {
            smoothedX = rawX
            smoothedY = rawY
            hasSmoothedValue = true
        } else {
            // Current smoothed direction back in degrees, only to measure how far the raw sample
            // is from it and choose an alpha.
            val currentHeadingRad = Math.toDegrees(atan2(smoothedY.toDouble(), smoothedX.toDouble())).toFloat()
            val normalizedCurrent = normalizeDegrees(currentHeadingRad)
            val delta = circularDelta(normalizedCurrent, rawHeadingDeg)

            // Adaptive alpha based on rotation speed
            val alpha = getAdaptiveAlpha(delta)

            // Moves the vector a fraction alpha toward the raw sample. Example: smoothed at 350°,
            // raw 10°, delta 20° gives alpha 0.55, so the blend passes through 0° instead of
            // swinging through 180° as a plain angle average would.
            smoothedX += alpha * (rawX - smoothedX)
            smoothedY += alpha * (rawY - smoothedY)
        }

        // The blended vector is no longer unit length, but atan2 only needs its direction.
        val smoothedRad = Math.toDegrees(atan2(smoothedY.toDouble(), smoothedX.toDouble())).toFloat()
        val deg = normalizeDegrees(smoothedRad)
        val now = SystemClock.elapsedRealtime()
        
        // Rate limiting logic
        val lastRendered = lastRenderedHeading
        // MAX_VALUE stands in for an infinite change when nothing has been rendered yet.
        val delta = if (lastRendered != null) circularDelta(lastRendered, deg) else Float.MAX_VALUE
        
        // Either enough movement or enough elapsed time publishes the sample; samples that fail
        // both are smoothed but not shown.
        if (lastRendered == null || delta >= MIN_DELTA_DEG || now - lastUpdateMs >= MIN_INTERVAL_MS) {
            lastRenderedHeading = deg
            lastUpdateMs = now
            
            // Sync UI state
            heading.value = deg
            
            // Immediately drive widgets
            dispatchWidgetUpdate(context, deg)
        }
    }

    // --- CALIBRATION SESSION METHODS ---

    /**
     * Starts listening to sensors to detect natural calibration gestures.
     */
    fun startCalibrationSession(context: Context) {
        // The listener must exist before calibration sensors can be attached; ensureRegistered
        // registers even with no widgets pinned.
        ensureRegistered(context)
        isCalibratingActive = true
        accumulatedMotion = 0f
        // Wall-clock start used by updateCalibrationProgress for the minimum 2.5 s session length.
        calibrationStartTime = System.currentTimeMillis()
        _calibrationProgress.floatValue = 0f
        
        // Clears motion baselines so the first samples of a new session add no motion from an old
        // session.
        hasLastAccel = false
        hasLastRot = false
        magnetometerCalibrator.reset()
        // Must follow ensureRegistered, because attachCalibrationSensors returns early without a
        // listener or sensor manager.
        attachCalibrationSensors()
    }

    /**
     * Stops the calibration listener but leaves the main compass hub active if widgets exist.
     */
    fun stopCalibrationSession(context: Context? = null) {
        // Clearing the flag first stops the callbacks from feeding further calibration samples.
        isCalibratingActive = false
        detachCalibrationSensors()
        if (context != null) {
            // Without a context the sensors stay registered; the completion path in
            // updateCalibrationProgress uses that form.
            unregisterIfIdle(context)
        }
    }

    /** Registers accelerometer and magnetometer at game rate while the rotation vector drives the heading. */
    private fun attachCalibrationSensors() {
        // In fallback mode the accelerometer and magnetometer are already registered at UI rate
        // for the heading, so nothing is added here.
        val lst = listener ?: return
        val sm = sensorManager ?: return
        if (usingRotationVector) {
            accelSensor?.let { sm.registerListener(lst, it, SensorManager.SENSOR_DELAY_GAME) }
            magSensor?.let { sm.registerListener(lst, it, SensorManager.SENSOR_DELAY_GAME) }
        }
    }

    /**
     * Removes only the extra calibration registrations in rotation-vector mode; in fallback mode
     * the same sensors carry the heading and are left alone.
     */
    private fun detachCalibrationSensors() {
        val lst = listener ?: return
        val sm = sensorManager ?: return
        if (usingRotationVector) {
            accelSensor?.let { sm.unregisterListener(lst, it) }
            magSensor?.let { sm.unregisterListener(lst, it) }
        }
    }

    /**
     * Invoked once when a session reaches full progress, after the session is stopped, the device
     * marked calibrated and the widgets refreshed.
     */
    var onCalibrationCompletedCallback: (() -> Unit)? = null

    /**
     * Adds the step between consecutive rotation-vector samples to the motion score. Example: a
     * step of 0.05 adds 1.0 point, while steps of 0.012 or less count as noise and add nothing.
     */
    private fun processRotationVectorCalibrationSample(event: SensorEvent) {
        val RX = event.values[0]
        val RY = event.values[1]
        val RZ = event.values[2]

        // The first sample after a session start only sets the baseline.
        if (hasLastRot) {
            val deltaR = sqrt(((RX - lastRotX) * (RX - lastRotX) +
                    (RY - lastRotY) * (RY - lastRotY) +
                    (RZ - lastRotZ) * (RZ - lastRotZ)).toDouble()).toFloat()
            if (deltaR > 0.012f) {
                accumulatedMotion += deltaR * 20f
            }
        } else {
            hasLastRot = true
        }
        lastRotX = RX
        lastRotY = RY
        lastRotZ = RZ
    }

    /** Processes magnetometer samples to check figure-8 physical calibration. */
    private fun processMagnetometerCalibrationSample(context: Context, event: SensorEvent) {
        // Subtract hard iron offsets if provided by TYPE_MAGNETIC_FIELD_UNCALIBRATED (indices 3-5)
        val mx: Float
        val my: Float
        val mz: Float
        // Uncalibrated magnetometer events carry bias estimates in values 3..5, which are
        // subtracted here as in the heading path, so both feed the same corrected field.
        if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED && event.values.size >= 6) {
            mx = event.values[0] - event.values[3]
            my = event.values[1] - event.values[4]
            mz = event.values[2] - event.values[5]
        } else {
            mx = event.values[0]
            my = event.values[1]
            mz = event.values[2]
        }

        magnetometerCalibrator.processSample(mx, my, mz)
        // Progress is recomputed only on magnetometer events, so a session advances at the
        // magnetometer's event rate.
        updateCalibrationProgress(context)
    }

    /** Checks motion amplitudes to show smooth progress percentage. */
    private fun updateCalibrationProgress(context: Context) {
        // Guards against magnetometer events that arrive after the session was stopped.
        if (!isCalibratingActive) return
        val elapsed = System.currentTimeMillis() - calibrationStartTime
        
        // 1. Physical Figure-8 signal strength from the calibrator
        val dx = (magnetometerCalibrator.getDeltaX() / 20f).coerceIn(0f, 1f)
        // Each axis value from the calibrator is scaled by 20 and clamped to 0..1, then the three
        // are averaged.
        val dy = (magnetometerCalibrator.getDeltaY() / 20f).coerceIn(0f, 1f)
        val dz = (magnetometerCalibrator.getDeltaZ() / 20f).coerceIn(0f, 1f)
        val magAmplitude = (dx + dy + dz) / 3f
        
        // 2. Device motion signal strength
        val motionDelta = (accumulatedMotion / 280f).coerceIn(0f, 1f)
        
        // Weighted heuristic combining both motion signals
        val combinedScore = (magAmplitude * 0.45f + motionDelta * 0.55f).coerceIn(0f, 1f)
        
        // Progress never moves backwards
        val current = _calibrationProgress.floatValue
        val target = if (combinedScore > current) combinedScore else current
        _calibrationProgress.floatValue = target

        // Success once progress is complete and at least 2.5 s have passed
        if (target >= 0.99f && elapsed >= 2500L) {
            _calibrationProgress.floatValue = 1f // Force complete
            // Called without a context, so sensors stay registered for any widgets; the flag is
            // cleared first, so no second completion can fire.
            stopCalibrationSession()
            CompassCalibrationHelper.markCalibrated(context)
            forceWidgetRefresh(context)
            onCalibrationCompletedCallback?.invoke()
        }
    }

    /**
     * Registers sensors whether or not widgets are pinned; it does nothing when a listener already
     * exists.
     */
    fun ensureRegistered(context: Context) {
        val app = context.applicationContext
        if (listener != null) {
            return
        }

        // If no heading source exists, register leaves listener null, so every later call tries
        // again.
        register(app)
    }

    /**
     * Clears the smoothing and rate-limit baselines so the next sensor sample is published at
     * once, and redraws widgets now with the stored heading.
     */
    fun forceWidgetRefresh(context: Context) {
        resetBaseline()
        dispatchWidgetUpdate(context, heading.value)
        registerIfNeeded(context)
    }

    /**
     * SupervisorJob keeps one failed widget update from cancelling the scope and later launches.
     */
    private val updateScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Ensures at most one draining coroutine runs at a time.
     */
    private val isUpdating = AtomicBoolean(false)
    @Volatile
    private var pendingHeading: Float? = null

    /**
     * Latest value wins: callers overwrite pendingHeading, and a single coroutine keeps drawing
     * whatever value is pending until none is left. Headings overwritten while an update runs are
     * never drawn.
     */
    private fun dispatchWidgetUpdate(context: Context, targetHeading: Float) {
        pendingHeading = targetHeading
        if (isUpdating.compareAndSet(false, true)) {
            updateScope.launch {
                try {
                    while (pendingHeading != null) {
                        val angle = pendingHeading!!
                        pendingHeading = null
                        CompassWidgetUpdater.updateAllDirect(context, angle)
                    }
                } finally {
                    isUpdating.set(false)
                }
            }
        }
    }

    /**
     * Looks up the sensors, picks the heading source, resets the smoothing and fallback state and
     * attaches one listener for all sensor types.
     */
    private fun register(
        context: Context,
    ) {
        val sm = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensorManager = sm
        rotSensor = sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
        accelSensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        val uncalibratedMag = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED)
        // Calibrated field is preferred; the uncalibrated sensor is used only when the calibrated
        // one is missing.
        magSensor = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) ?: uncalibratedMag

        val hasRotation = rotSensor != null
        val hasFallback = accelSensor != null && magSensor != null
        // Unavailability is persisted right away, and listener stays null.
        if (!hasRotation && !hasFallback) {
            available = false
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_AVAILABLE, false)
                .apply()
            return
        }

        available = true
        usingRotationVector = hasRotation
        hasGravity = false
        hasGeomagnetic = false
        hasSmoothedValue = false

        val lst =
            object : SensorEventListener {
                override fun onSensorChanged(event: SensorEvent) {
                    when (event.sensor.type) {
                        // Calibration motion is counted before the heading sample, so one event
                        // feeds both.
                        Sensor.TYPE_ROTATION_VECTOR -> {
                            if (isCalibratingActive) {
                                processRotationVectorCalibrationSample(event)
                            }
                            val h = headingFromRotationVector(event.values)
                            onHeadingSample(context, h)
                        }
                        Sensor.TYPE_ACCELEROMETER -> {
                            // Copied into the shared array so that fallback heading computation
                            // can pair it with the last magnetometer reading.
                            System.arraycopy(event.values, 0, gravity, 0, 3)
                            hasGravity = true
                            if (isCalibratingActive) {
                                processAccelerometerCalibrationSample(event)
                            }
                            // In rotation-vector mode accelerometer events come only from
                            // calibration registration and never move the heading.
                            if (!usingRotationVector) {
                                headingFromGravityAndGeomagnetic()?.let { h -> onHeadingSample(context, h) }
                            }
                        }
                        Sensor.TYPE_MAGNETIC_FIELD,
                        Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED -> {
                            // We convert values array to 3 elements geomagnetic[] if it is uncalibrated
                            if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED && event.values.size >= 6) {
                                // values index 0 to 2 are raw, 3 to 5 are iron-bias offsets
                                geomagnetic[0] = event.values[0] - event.values[3]
                                // The same bias subtraction as in calibration, so the fallback
                                // heading uses the corrected field.
                                geomagnetic[1] = event.values[1] - event.values[4]
                                geomagnetic[2] = event.values[2] - event.values[5]
                            } else {
                                System.arraycopy(event.values, 0, geomagnetic, 0, 3)
                            }
                            hasGeomagnetic = true
                            
                            // Runs after geomagnetic is updated, so calibration and heading see
                            // the same event.
                            if (isCalibratingActive) {
                                processMagnetometerCalibrationSample(context, event)
                            }

                            if (!usingRotationVector) {
                                headingFromGravityAndGeomagnetic()?.let { h -> onHeadingSample(context, h) }
                            }
                        }
                    }
                }

                // Marks the device calibrated when a heading-related sensor reports medium or high
                // accuracy, except during a session, whose completion comes only from the progress
                // score.
                override fun onAccuracyChanged(
                    sensor: Sensor?,
                    accuracy: Int,
                ) {
                    if (sensor?.type == Sensor.TYPE_MAGNETIC_FIELD ||
                        sensor?.type == Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED ||
                        sensor?.type == Sensor.TYPE_ROTATION_VECTOR) {
                        
                        if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH || accuracy == SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
                            if (!isCalibratingActive) {
                                CompassCalibrationHelper.markCalibrated(context)
                            }
                        }
                    }
                }
            }

        // Stored before registration so that attachCalibrationSensors, which needs a listener, can
        // run below.
        listener = lst
        // Heading sensors run at UI rate.
        if (usingRotationVector) {
            sm.registerListener(lst, rotSensor, SensorManager.SENSOR_DELAY_UI)
        } else {
            // Both fallback sensors are non-null here, since hasFallback was required when no
            // rotation vector exists.
            accelSensor?.let { sm.registerListener(lst, it, SensorManager.SENSOR_DELAY_UI) }
            magSensor?.let { sm.registerListener(lst, it, SensorManager.SENSOR_DELAY_UI) }
        }

        // Keep calibration sensors boosted if calibration was active across re-registers
        if (isCalibratingActive) {
            // Restores the game-rate calibration sensors after unregister and re-register, for
            // example across a screen-off and screen-on cycle.
            attachCalibrationSensors()
        }
    }

    /**
     * Adds the change between consecutive accelerometer samples to the motion score. Example: a
     * jump of 0.5 adds 6 points, while jumps of 0.08 or less add nothing.
     */
    internal fun processAccelerometerCalibrationSample(event: SensorEvent) {
        val ax = event.values[0]
        val ay = event.values[1]
        val az = event.values[2]

        if (hasLastAccel) {
            val deltaA = sqrt(
                ((ax - lastAccelX) * (ax - lastAccelX) +
                 (ay - lastAccelY) * (ay - lastAccelY) +
                 (az - lastAccelZ) * (az - lastAccelZ)).toDouble()
            ).toFloat()
            if (deltaA > 0.08f) { // Noise threshold
                accumulatedMotion += deltaA * 12f
            }
        } else {
            hasLastAccel = true
        }
        lastAccelX = ax
        lastAccelY = ay
        lastAccelZ = az
    }

    /**
     * Azimuth from getOrientation is in radians from -π to π; normalizing maps -90° to 270°.
     */
    internal fun headingFromRotationVector(values: FloatArray): Float {
        SensorManager.getRotationMatrixFromVector(rotationMatrix, values)
        SensorManager.getOrientation(rotationMatrix, orientation)
        return normalizeDegrees(Math.toDegrees(orientation[0].toDouble()).toFloat())
    }

    /**
     * Shared scratch buffers reused by both heading methods to avoid allocating per event; they
     * are used only from sensor callbacks.
     */
    private val rotationMatrix = FloatArray(9)
    private val inclinationMatrix = FloatArray(9)
    private val orientation = FloatArray(3)

    /**
     * Null until at least one gravity and one magnetometer reading exist since the last reset, or
     * when getRotationMatrix reports it cannot build a matrix.
     */
    internal fun headingFromGravityAndGeomagnetic(): Float? {
        if (!hasGravity || !hasGeomagnetic) {
            return null
        }
        if (!SensorManager.getRotationMatrix(
                rotationMatrix,
                inclinationMatrix,
                gravity,
                geomagnetic,
            )
        ) {
            return null
        }
        SensorManager.getOrientation(rotationMatrix, orientation)
        return normalizeDegrees(Math.toDegrees(orientation[0].toDouble()).toFloat())
    }

    /**
     * Does nothing when not registered; unregisterListener without a sensor drops every sensor on
     * this listener, including calibration ones.
     */
    internal fun unregister(context: Context? = null) {
        val lst = listener ?: return
        sensorManager?.unregisterListener(lst)
        listener = null
        // Forces the next registration to start smoothing fresh instead of blending with a stale
        // direction.
        hasSmoothedValue = false
        // Heading and availability are persisted only when a context is given.
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit()
                .putFloat(KEY_HEADING, heading.value)
                .putBoolean(KEY_AVAILABLE, available)
                .apply()
        }
    }

    /**
     * Loads saved state, then starts the service and sensors only when some compass widget is
     * pinned.
     */
    fun restoreIfPinned(context: Context) {
        ensureLoaded(context)
        val pinned = hasAnyPinnedWidgets(context)
        if (pinned) {
            CompassService.startIfPinned(context)
            registerIfNeeded(context)
        }
    }

    private fun ensureLoaded(context: Context) {
        if (stateLoaded) return
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        heading.value = prefs.getFloat(KEY_HEADING, 0f)
        available = prefs.getBoolean(KEY_AVAILABLE, true)
        stateLoaded = true
    }

    /**
     * Returns the restored or live heading; it never registers sensors itself.
     */
    fun heading(context: Context): Float {
        ensureLoaded(context)
        return heading.value
    }

    /**
     * Queries the hardware each call and updates the in-memory flag, but does not persist it.
     */
    fun isAvailable(context: Context): Boolean {
        val sm = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        val result =
            sm != null &&
                (
                    sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null ||
                        (
                            sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null &&
                                (
                                    sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null ||
                                        sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED) != null
                                )
                        )
                )
        available = result
        return result
    }

    /** Registers sensors when the screen turns on and releases them when it turns off. */
    fun onScreenStateChanged(
        context: Context,
        screenOn: Boolean,
    ) {
        // Screen on registers only if widgets are pinned or a session is active; screen off always
        // releases sensors and saves the heading, even mid-session.
        if (screenOn) {
            registerIfNeeded(context)
        } else {
            unregister(context)
        }
    }

    /**
     * After this the next sample seeds smoothing, both fallback readings must arrive again, and
     * the result renders immediately.
     */
    fun resetBaseline() {
        hasSmoothedValue = false
        hasGravity = false
        hasGeomagnetic = false
        lastRenderedHeading = null
        lastUpdateMs = 0L
    }

    /**
     * Every compass widget provider; adding a widget design without listing it here leaves it out
     * of the pinned check.
     */
    private val compassReceiverClasses: List<Class<out VerifiedGlanceAppWidgetReceiver>> by lazy {
        listOf(
            CompassSquareWidgetReceiver::class.java,
            CompassRoundWidgetReceiver::class.java,
            CompassDigitalWidgetReceiver::class.java,
            CompassRoseWidgetReceiver::class.java,
            CompassRosePurpleWidgetReceiver::class.java,
            CompassSquarePurpleWidgetReceiver::class.java,
            CompassDigitalPurpleWidgetReceiver::class.java,
            CompassRedWidgetReceiver::class.java,
            MicroCompassWidgetReceiver::class.java,
            VerticalCompassWidgetReceiver::class.java,
            NavigationHudWidgetReceiver::class.java,
            RadialCompassWidgetReceiver::class.java,
        )
    }

    /**
     * True as soon as any listed provider has at least one widget id; the search stops at the
     * first match.
     */
    internal fun hasAnyPinnedWidgets(context: Context): Boolean {
        val manager = AppWidgetManager.getInstance(context) ?: return false
        val receivers = compassReceiverClasses
        if (receivers.isEmpty()) return false
        return receivers.any { cls ->
            val provider = ComponentName(context, cls)
            val ids = manager.getAppWidgetIds(provider)
            ids != null && ids.isNotEmpty()
        }
    }

    /**
     * Unlike ensureRegistered, this stays idle when nothing is pinned and no session is active,
     * and it starts CompassService before registering.
     */
    fun registerIfNeeded(context: Context) {
        val app = context.applicationContext
        if (listener != null) return
        // Calibration needs sensor data even when no widgets are pinned.
        if (!isCalibratingActive && !hasAnyPinnedWidgets(app)) return
        CompassService.startIfPinned(app)
        register(app)
    }

    /**
     * Releases sensors and stops the service only when no session is active and no widget is
     * pinned.
     */
    fun unregisterIfIdle(context: Context) {
        val app = context.applicationContext
        if (isCalibratingActive) return
        if (hasAnyPinnedWidgets(app)) return
        CompassService.stopIfIdle(app)
        unregister(app)
    }
    /**
     * Shortest angular distance in 0..180. Example: a=350, b=10 gives |340| % 360 = 340, which is
     * over 180, so the result is 20.
     */
    private fun circularDelta(
        a: Float,
        b: Float,
    ): Float {
        val d = kotlin.math.abs(a - b) % 360f
        return if (d > 180f) 360f - d else d
    }

    /**
     * Maps any angle into 0..360. Example: -30 becomes (-30 + 360) % 360 = 330, and 725 becomes (5
     * + 360) % 360 = 5.
     */
    private fun normalizeDegrees(deg: Float): Float {
        return (deg % 360f + 360f) % 360f
    }

    /**
     * Returns an adaptive smoothing alpha (0.12 to 0.55) based on rotation speed.
     * Heavy smoothing (0.12) when stationary/handheld stable.
     * Fast response (0.55) during active rotation/turns.
     */
    private fun getAdaptiveAlpha(deltaDeg: Float): Float {
        // Thresholds use strict greater-than, so a delta of exactly 5° gets 0.22 and exactly 12°
        // gets 0.35.
        return when {
            deltaDeg > 12f -> 0.55f
            deltaDeg > 5f -> 0.35f
            deltaDeg > 2f -> 0.22f
            else -> 0.12f
        }
    }
}
