package com.quarora.app.presentation.widgets.system.battery

/**
 * Per-placed-widget battery customization: user-chosen configuration that belongs to ONE
 * widget instance.
 */
data class BatteryCustomization(
    val accentColorArgb: Int,
    val backgroundEnabled: Boolean = true,
    val backgroundStyle: Int = 0,
    val sizePercent: Int = 100
) {
    companion object {
        /**
         * -0x1 is 0xFFFFFFFF as an Int: opaque white, matching the white default colour in the
         * prefs loaders.
         */
        val DEFAULT = BatteryCustomization(-0x1)
    }
}
