package com.quarora.app.presentation.widgets.weather

import android.graphics.Color

/**
 * Personalización POR-WIDGET (per-widget) del widget del Clima:
 *
 *  - [accentColorArgb] — color de acento de esta instancia.
 *  - [backgroundEnabled] — si el widget dibuja fondo.
 *  - [backgroundStyle] — forma del fondo.
 *  - [tempUnit] — unidad de temperatura (0 por defecto).
 *  - [sizePercent] — tamaño del widget en porcentaje (100 por defecto).
 */
data class WeatherCustomization(
    val accentColorArgb: Int,
    val backgroundEnabled: Boolean = true,
    val backgroundStyle: Int = 0,
    val tempUnit: Int = 0,
    val sizePercent: Int = 100,
) {
    companion object {
        /** Valor neutro: blanco, con fondo, estilo 0, unidad 0, 100%. */
        val DEFAULT = WeatherCustomization(Color.WHITE, true, 0, 0, 100)
    }
}
