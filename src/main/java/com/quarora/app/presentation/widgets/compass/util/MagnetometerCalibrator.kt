package com.quarora.app.presentation.widgets.compass.util

/**
 * Magnetometer calibrator using min/max calibration method.
 *
 * This calibrator tracks the minimum and maximum values of the magnetometer
 * to compute bias and scale factors for calibration.
 *
 * @param minSampleCount Minimum number of samples needed before calibration is considered reliable
 */
class MagnetometerCalibrator(private val minSampleCount: Int = 30) {

    /**
     * These sentinels make the first sample become both the min and the max on every axis.
     */
    private var minX = Float.MAX_VALUE
    private var maxX = -Float.MAX_VALUE
    private var minY = Float.MAX_VALUE
    private var maxY = -Float.MAX_VALUE
    private var minZ = Float.MAX_VALUE
    private var maxZ = -Float.MAX_VALUE

    private var sampleCount = 0

    /** Range observed so far on each axis, or 0 before any sample. */
    fun getDeltaX() = if (maxX > minX) maxX - minX else 0f
    fun getDeltaY() = if (maxY > minY) maxY - minY else 0f
    fun getDeltaZ() = if (maxZ > minZ) maxZ - minZ else 0f

    /**
     * Process raw magnetometer sample and return calibrated data.
     *
     * @param rawX Raw X value
     * @param rawY Raw Y value
     * @param rawZ Raw Z value
     * @return CalibratedMagnetometerData with calibrated values and bias information
     */
    fun processSample(rawX: Float, rawY: Float, rawZ: Float): CalibratedMagnetometerData {
        // Update min/max values
        minX = minOf(minX, rawX)
        maxX = maxOf(maxX, rawX)
        minY = minOf(minY, rawY)
        maxY = maxOf(maxY, rawY)
        minZ = minOf(minZ, rawZ)
        maxZ = maxOf(maxZ, rawZ)

        // The count stops at minSampleCount, so it cannot overflow. Once it is reached, every
        // later sample reports calibrated until reset().
        if (sampleCount < minSampleCount) sampleCount++

        // Compute bias (center of range) and scale
        val biasX = (maxX + minX) / 2f
        val biasY = (maxY + minY) / 2f
        val biasZ = (maxZ + minZ) / 2f

        // Compute calibrated values (centered at zero)
        val calX = rawX - biasX
        val calY = rawY - biasY
        val calZ = rawZ - biasZ

        // Return uncalibrated if not enough samples
        if (sampleCount < minSampleCount) {
            return CalibratedMagnetometerData(
                x = calX,
                y = calY,
                z = calZ,
                biasX = biasX,
                biasY = biasY,
                biasZ = biasZ,
                isCalibrated = false
            )
        }

        // Compute scale factors for even sensitivity across axes
        val rangeX = (maxX - minX) / 2f
        val rangeY = (maxY - minY) / 2f
        val rangeZ = (maxZ - minZ) / 2f
        // Each axis is scaled to the mean half-range. For example, half-ranges of 30, 30 and 60
        // give a mean of 40 and scales of about 1.33, 1.33 and 0.67.
        val meanRange = (rangeX + rangeY + rangeZ) / 3f

        // An axis with no spread would divide by zero, so it keeps a scale of 1.
        val scaleX = if (rangeX != 0f) meanRange / rangeX else 1f
        val scaleY = if (rangeY != 0f) meanRange / rangeY else 1f
        val scaleZ = if (rangeZ != 0f) meanRange / rangeZ else 1f

        // Apply scaling for even sensitivity across all axes
        val finalX = calX * scaleX
        val finalY = calY * scaleY
        val finalZ = calZ * scaleZ

        return CalibratedMagnetometerData(
            x = finalX,
            y = finalY,
            z = finalZ,
            biasX = biasX,
            biasY = biasY,
            biasZ = biasZ,
            isCalibrated = true
        )
    }

    /** Reset all calibration state. */
    fun reset() {
        minX = Float.MAX_VALUE
        maxX = -Float.MAX_VALUE
        minY = Float.MAX_VALUE
        maxY = -Float.MAX_VALUE
        minZ = Float.MAX_VALUE
        maxZ = -Float.MAX_VALUE
        sampleCount = 0
    }
}
