/*
 * Renders the wallpaper card at a given lazy-grid index and forwards the shared-transition and
 * animated-content scopes to PhoneWallpaperCard. Whether a card is free is decided against the
 * whole current wallpapers list, not only this item. Clicking a card stores it in
 * previewWallpaper. Until hasInitialEntranceAnimated is true, cards get a staggered entrance.
 */
package com.quarora.app.presentation.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.quarora.app.core.ui.staggeredEntrance
import com.quarora.app.data.wallpaper.DriveWallpaper

internal class WallpaperGridItem(
    private val items: List<DriveWallpaper>,
    private val sharedTransitionScope: SharedTransitionScope,
    private val animatedContentScope: AnimatedContentScope,
    private val wallpapers: MutableState<List<DriveWallpaper>>,
    private val hasInitialEntranceAnimated: MutableState<Boolean>,
    private val selectedCategory: MutableState<String>,
    private val previewWallpaper: MutableState<DriveWallpaper?>,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val wallpaper = items[index]
        // Reading wallpapers.value here subscribes this item to the full list, so the item
        // recomposes when that list changes even if items does not.
        val isFree = isWallpaperFree(
            wallpaper = wallpaper,
            wallpapers = wallpapers.value,
        )
        val cardModifier = if (!hasInitialEntranceAnimated.value) {
            // Unlike the chips, which pass index + 1, the grid passes the raw index together with
            // the current category.
            Modifier.staggeredEntrance(index, selectedCategory.value)
        } else {
            Modifier
        }
        PhoneWallpaperCard(
            wallpaper = wallpaper,
            isFree = isFree,
            sharedTransitionScope = sharedTransitionScope,
            animatedContentScope = animatedContentScope,
            modifier = cardModifier,
            onClick = remember(wallpaper) {
                { previewWallpaper.value = wallpaper }
            },
        )
    }
}
