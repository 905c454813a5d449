/*
 * Offers three fixed wallpaper choices, HOME, LOCK or BOTH, with enum names and ordinals.
 */
package com.quarora.app.presentation.main

enum class WallpaperOption {
    HOME, LOCK, BOTH
}
