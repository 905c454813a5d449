package com.quarora.app.presentation.widgets.compass.util

/**
 * Calibrated magnetometer data with bias information.
 */
data class CalibratedMagnetometerData(
    val x: Float,
    val y: Float,
    val z: Float,
    val biasX: Float,
    val biasY: Float,
    val biasZ: Float,
    val isCalibrated: Boolean
)
