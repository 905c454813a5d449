package com.quarora.app.presentation.widgets.analogclock.designs

/**
 * Design 17 sets eraseWithDesktopWallpaper to true.
 */
class AnalogDesign17Widget : AnalogDesignWidget(
    designIndex = 17,
    eraseWithDesktopWallpaper = true
)
