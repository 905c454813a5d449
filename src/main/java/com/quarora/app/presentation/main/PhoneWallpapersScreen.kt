/*
 * Shows the Wallpapers tab: a category-filtered grid of wallpapers from the repository listing
 * plus gallery imports, which one AnimatedContent keyed on the previewed wallpaper swaps for a
 * full-screen preview. A shared-element key built from the wallpaper id links each card's
 * thumbnail to the preview image across that swap. The screen owns the list, the preview target,
 * the selected category and the entrance flag, and hands them to chips, grid items and the import.
 * In the preview, a first button tap reveals the home, lock or both choice and a second tap scales
 * and sets the decoded bitmap off the main thread, reporting the result in a toast. The file also
 * reduces a bitmap to its two most common colours.
 */
package com.quarora.app.presentation.main

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.quarora.app.core.ui.proShimmer
import com.quarora.app.data.wallpaper.DriveWallpaper
import com.quarora.app.data.wallpaper.GoogleDriveWallpaperRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Chip label and sentinel for the unfiltered grid: it always heads the category list, and while it
 * is selected no filtering happens.
 */
private const val ALL_CATEGORY = "All"

/**
 * The Wallpapers tab: category chips over a grid of wallpaper cards, a gallery import, and a
 * full-screen preview that sets the wallpaper on the home screen, the lock screen or both.
 * [onPreviewModeChanged] tells when a preview opens (true) and closes (false), so the caller can
 * hide its bottom bar (MainActivity.setIsPreviewingWallpaper).
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun PhoneWallpapersScreen(
    bottomContentPadding: Dp,
    onPreviewModeChanged: (Boolean) -> Unit = {},
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Whole wallpaper list; categories and the visible grid are derived from it again on each
    // recomposition.
    val wallpapers = remember { mutableStateOf<List<DriveWallpaper>>(emptyList()) }
    // Null shows the grid and a wallpaper shows its preview; AnimatedContent switches on this
    // value, so setting or clearing it drives the whole screen transition.
    val previewWallpaper = remember { mutableStateOf<DriveWallpaper?>(null) }
    val selectedCategory = remember { mutableStateOf(ALL_CATEGORY) }
    val hasInitialEntranceAnimated = remember { mutableStateOf(false) }
    // True until the first fetch returns; it only chooses which empty-grid message appears.
    var isLoading by remember { mutableStateOf(true) }

    // Keyed on Unit, so the fetch runs once while the screen stays in composition.
    LaunchedEffect(Unit) {
        // Wallpapers imported while the listing loads stay in front of it.
        wallpapers.value = wallpapers.value + GoogleDriveWallpaperRepository.fetchWallpapers()
        isLoading = false
    }
    // Once a preview has opened, coming back to the grid doesn't replay the entrance.
    LaunchedEffect(previewWallpaper.value) {
        if (previewWallpaper.value != null) hasInitialEntranceAnimated.value = true
    }
    // The picker hands back null when the user backs out, so nothing runs then; otherwise the
    // import runs on the IO dispatcher and is given the list and preview states.
    val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) scope.launch(Dispatchers.IO) { importGalleryImage(context, uri, wallpapers, previewWallpaper) }
    }

    // Grid and preview must both sit inside this layout so the card and the preview can match
    // their shared elements by key.
    SharedTransitionLayout(modifier = Modifier.fillMaxSize().background(Color(0xFF0B0B12))) {
        // Each distinct target gets its own content, so opening a preview animates from grid to
        // preview and clearing previewWallpaper animates back.
        AnimatedContent(targetState = previewWallpaper.value, label = "wallpaperPreview") { shown ->
            if (shown == null) {
                Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
                    Text(
                        "Wallpapers", color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(start = 20.dp, top = 16.dp, bottom = 12.dp),
                    )
                    // Categories keep the order in which they first appear, after All; e.g.
                    // wallpapers in Nature, City, Nature give All, Nature, City.
                    val categories = listOf(ALL_CATEGORY) + wallpapers.value.map { it.category }.distinct()
                    LazyRow(
                        contentPadding = PaddingValues(horizontal = 16.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Each chip comes from CategoryChipItem, invoked with this lazy item scope
                        // and the index, and receives the shared selection and entrance states.
                        items(categories.size) { index ->
                            CategoryChipItem(categories, hasInitialEntranceAnimated, selectedCategory)(this, index)
                        }
                    }
                    // Any chip but All keeps only exact category matches, so a category whose
                    // wallpapers are gone yields an empty grid.
                    val visible = if (selectedCategory.value == ALL_CATEGORY) wallpapers.value
                    else wallpapers.value.filter { it.category == selectedCategory.value }
                    // bottomContentPadding is added to the bottom padding so the last row can
                    // scroll clear of the caller's bottom bar.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 16.dp + bottomContentPadding),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // The import card spans both columns and always comes first, even when the
                        // filter leaves nothing.
                        item(span = { GridItemSpan(maxLineSpan) }) {
                            GalleryImportCard(onClick = {
                                galleryLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                            })
                        }
                        // Wallpaper ids key the items, so they must be unique in the visible list
                        // because lazy grids reject duplicate keys; stable keys also keep item
                        // state attached when filtering shifts positions.
                        items(visible.size, key = { visible[it].id }) { index ->
                            WallpaperGridItem(
                                visible, this@SharedTransitionLayout, this@AnimatedContent, wallpapers,
                                hasInitialEntranceAnimated, selectedCategory, previewWallpaper,
                            )(this, index)
                        }
                        // Added only when the filter leaves nothing; isLoading separates a pending
                        // fetch from a finished one.
                        if (visible.isEmpty()) {
                            item(span = { GridItemSpan(maxLineSpan) }) {
                                Text(
                                    if (isLoading) "Loading wallpapers…" else "No wallpapers available",
                                    color = Color.White.copy(alpha = 0.6f), fontSize = 14.sp,
                                    modifier = Modifier.padding(vertical = 32.dp),
                                )
                            }
                        }
                    }
                }
            } else {
                // The preview gets the same two scopes as the cards so its image can be the other
                // end of the shared element; closing clears the target and returns to the grid.
                WallpaperPreview(
                    wallpaper = shown,
                    sharedTransitionScope = this@SharedTransitionLayout,
                    animatedContentScope = this@AnimatedContent,
                    onClose = { previewWallpaper.value = null },
                    onPreviewModeChanged = onPreviewModeChanged,
                )
            }
        }
    }
}

/**
 * Full-width tappable bar; the picker launch arrives through onClick, so the card holds no state
 * of its own.
 */
@Composable
private fun GalleryImportCard(onClick: () -> Unit) {
    Box(
        modifier = Modifier.fillMaxWidth().height(56.dp).clip(RoundedCornerShape(16.dp))
            .background(Color.White.copy(alpha = 0.06f))
            .border(1.dp, Color.White.copy(alpha = 0.14f), RoundedCornerShape(16.dp))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text("+  Add from gallery", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Medium)
    }
}

/**
 * Pill-shaped chip, since RoundedCornerShape(50) is a 50% corner radius; selection changes
 * background, text alpha and font weight together, and the caller decides what selecting means.
 */
@Composable
internal fun CategoryChip(categoryName: String, isSelected: Boolean, modifier: Modifier = Modifier, onSelect: () -> Unit) {
    Box(
        modifier = modifier.clip(RoundedCornerShape(50))
            .background(if (isSelected) Color(0xFFE040FB) else Color.White.copy(alpha = 0.08f))
            .clickable(onClick = onSelect)
            .padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        Text(
            categoryName, color = if (isSelected) Color.White else Color.White.copy(alpha = 0.7f), fontSize = 13.sp,
            fontWeight = if (isSelected) FontWeight.Medium else FontWeight.Normal,
        )
    }
}

/** The first wallpaper of each category is free, as the first widget of each catalog category is. */
internal fun isWallpaperFree(wallpaper: DriveWallpaper, wallpapers: List<DriveWallpaper>): Boolean =
    wallpapers.firstOrNull { it.category == wallpaper.category } == wallpaper

/**
 * Grid card in a 9:16 frame. Its thumbnail carries the key wallpaper-<id>, the same string the
 * preview builds, which is what lets the two animate into each other. The badge shows isFree as
 * passed in and does not recompute it.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun PhoneWallpaperCard(
    wallpaper: DriveWallpaper,
    isFree: Boolean,
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    with(sharedTransitionScope) {
        Box(
            modifier = modifier.aspectRatio(9f / 16f).clip(RoundedCornerShape(18.dp))
                .background(Color.White.copy(alpha = 0.06f)).clickable(onClick = onClick),
        ) {
            AsyncImage(
                model = wallpaper.thumbnailUrl,
                contentDescription = wallpaper.name,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize()
                    .sharedElement(rememberSharedContentState("wallpaper-${wallpaper.id}"), animatedContentScope),
            )
            // Free badges stay plain; only the pro badge gets proShimmer and a lock icon before
            // its label.
            Row(
                modifier = Modifier.align(Alignment.TopEnd).padding(8.dp).clip(RoundedCornerShape(50))
                    .background(if (isFree) Color(0xCC10B981) else Color(0xCC000000))
                    .let { if (isFree) it else it.proShimmer() }
                    .padding(horizontal = 8.dp, vertical = 3.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (!isFree) {
                    Icon(Icons.Filled.Lock, contentDescription = null, tint = Color(0xFFFBBF24), modifier = Modifier.size(11.dp))
                    Spacer(Modifier.width(3.dp))
                }
                Text(if (isFree) "FREE" else "PRO", color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold)
            }
            // The name sits on a transparent-to-dark gradient so white text stays legible on light
            // images; long names are cut to one line with an ellipsis.
            Text(
                wallpaper.name, color = Color.White, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis,
                modifier = Modifier.align(Alignment.BottomStart).fillMaxWidth()
                    .background(Brush.verticalGradient(listOf(Color.Transparent, Color(0xAA000000))))
                    .padding(horizontal = 10.dp, vertical = 8.dp),
            )
        }
    }
}

/**
 * Full-screen preview that starts from the thumbnail, swaps to the full bitmap once it loads, and
 * tints its backdrop with colours loaded alongside. The bitmap and colours are remembered per
 * wallpaper, so another wallpaper restarts from the thumbnail and the default colours.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
private fun WallpaperPreview(
    wallpaper: DriveWallpaper,
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    onClose: () -> Unit,
    onPreviewModeChanged: (Boolean) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val fullBitmap = remember(wallpaper) { mutableStateOf<Bitmap?>(null) }
    val ambientColors = remember(wallpaper) { mutableStateOf(Color(0xFF1E1B4B) to Color(0xFF0B0B12)) }
    // The first tap on the main button sets this; the option list then shows and the next tap
    // applies.
    var showOptions by remember { mutableStateOf(false) }
    var selectedOption by remember { mutableStateOf(WallpaperOption.BOTH) }
    // Disables the button while a set is running, so repeated taps cannot start a second one.
    var isApplying by remember { mutableStateOf(false) }

    // Reports preview mode on entry; the disposable returned for leaving composition is built by
    // PreviewModeDisposable from the same callback.
    DisposableEffect(Unit) {
        onPreviewModeChanged(true)
        PreviewModeDisposable(onPreviewModeChanged)
    }
    // Back first dismisses the option list; only a back press with the list hidden closes the
    // preview.
    BackHandler { if (showOptions) showOptions = false else onClose() }
    LaunchedEffect(wallpaper) {
        // A child launch loads the colours alongside the bitmap instead of after it.
        launch { loadAmbientColors(context, wallpaper, ambientColors) }
        // Decoding runs on IO; a change of wallpaper restarts this effect and cancels the load for
        // the previous one.
        val bitmap = withContext(Dispatchers.IO) { loadWallpaperBitmap(wallpaper) }
        // An imported image that can't be decoded is a gallery error; the preview closes.
        if (bitmap == null && wallpaper.localUri != null) {
            showGalleryLoadError(context)
            onClose()
        } else {
            fullBitmap.value = bitmap
        }
    }

    Box(
        modifier = Modifier.fillMaxSize()
            .background(Brush.verticalGradient(listOf(ambientColors.value.first, ambientColors.value.second))),
    ) {
        with(sharedTransitionScope) {
            // Same key string as the grid card, so this image stays the shared element's other end
            // whichever source draws it.
            val imageModifier = Modifier.fillMaxSize()
                .sharedElement(rememberSharedContentState("wallpaper-${wallpaper.id}"), animatedContentScope)
            val bitmap = fullBitmap.value
            // Until the full bitmap exists, the thumbnail fills the same bounds, so the swap does
            // not move the image.
            if (bitmap != null) {
                Image(bitmap.asImageBitmap(), contentDescription = wallpaper.name, contentScale = ContentScale.Crop, modifier = imageModifier)
            } else {
                AsyncImage(model = wallpaper.thumbnailUrl, contentDescription = wallpaper.name, contentScale = ContentScale.Crop, modifier = imageModifier)
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onClose, modifier = Modifier.background(Color(0x66000000), CircleShape)) {
                Icon(Icons.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
            }
            Spacer(Modifier.width(12.dp))
            Text(wallpaper.name, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Medium)
        }
        Column(
            modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().navigationBarsPadding().padding(16.dp),
        ) {
            if (showOptions) {
                Column(
                    modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(Color(0xEE14141C)).padding(8.dp),
                ) {
                    WallpaperOption.entries.forEach { option ->
                        WallpaperOptionRow(option, isSelected = option == selectedOption, onSelect = { selectedOption = option })
                    }
                }
                Spacer(Modifier.height(12.dp))
            }
            // With the options hidden, a tap only reveals them; with them shown and a bitmap
            // loaded, it applies selectedOption, then clears isApplying and hides the options
            // whatever the outcome.
            Button(
                onClick = {
                    val bitmap = fullBitmap.value
                    if (!showOptions) {
                        showOptions = true
                    } else if (bitmap != null) {
                        isApplying = true
                        scope.launch {
                            val applied = applyWallpaper(context, bitmap, selectedOption)
                            isApplying = false
                            showOptions = false
                            Toast.makeText(context, if (applied) "Wallpaper applied" else "Failed to set wallpaper", Toast.LENGTH_SHORT).show()
                        }
                    }
                },
                enabled = fullBitmap.value != null && !isApplying,
                modifier = Modifier.fillMaxWidth().height(50.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE040FB)),
            ) {
                // Loading takes priority over Applying, which takes priority over Apply; e.g. a
                // loaded bitmap with the options open and no set running reads Apply.
                Text(
                    when {
                        fullBitmap.value == null -> "Loading…"
                        isApplying -> "Applying…"
                        showOptions -> "Apply"
                        else -> "Set wallpaper"
                    },
                )
            }
        }
    }
}

/**
 * Radio-style row; this when is exhaustive, as is the one in applyWallpaper, so a new
 * WallpaperOption entry will not compile until both handle it.
 */
@Composable
private fun WallpaperOptionRow(option: WallpaperOption, isSelected: Boolean, onSelect: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).clickable(onClick = onSelect)
            .padding(horizontal = 12.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            when (option) {
                WallpaperOption.HOME -> "Home screen"
                WallpaperOption.LOCK -> "Lock screen"
                WallpaperOption.BOTH -> "Home and lock screens"
            },
            color = Color.White, fontSize = 15.sp, modifier = Modifier.weight(1f),
        )
        Box(
            modifier = Modifier.size(22.dp).background(if (isSelected) Color.White else Color.Transparent, CircleShape)
                .border(1.5.dp, Color.White.copy(alpha = if (isSelected) 1f else 0.4f), CircleShape),
        ) {
            // The check mark is drawn only for the selected option, over its filled circle.
            if (isSelected) Canvas(modifier = Modifier.fillMaxSize(), onDraw = CheckIconDrawer)
        }
    }
}

/** Sets [bitmap], scaled down to the screen's larger side, as the wallpaper [option] names. */
internal suspend fun applyWallpaper(context: Context, bitmap: Bitmap, option: WallpaperOption): Boolean =
    withContext(Dispatchers.IO) {
        // Any exception from scaling or setting becomes false instead of reaching the caller's
        // coroutine.
        runCatching {
            val metrics = context.resources.displayMetrics
            // The larger screen side is the bound; e.g. a 1080×2400 screen passes 2400 to
            // scaleDownTo.
            val scaled = bitmap.scaleDownTo(maxOf(metrics.widthPixels, metrics.heightPixels))
            // BOTH ORs the two flags so a single setBitmap call sets the home and lock screens.
            val which = when (option) {
                WallpaperOption.HOME -> WallpaperManager.FLAG_SYSTEM
                WallpaperOption.LOCK -> WallpaperManager.FLAG_LOCK
                WallpaperOption.BOTH -> WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK
            }
            // No crop hint and backup allowed; the returned id is discarded, so success means only
            // that no exception was thrown.
            WallpaperManager.getInstance(context).setBitmap(scaled, null, true, which)
        }.isSuccess
    }

/**
 * The two most common colours of the image, each channel quantised to 16 levels, averaged within
 * their bucket; the second is a darker first when the image has one colour.
 */
internal fun extractDominantColors(bitmap: Bitmap): Pair<Color, Color> {
    // 32×32 gives 1024 samples, so the counting loop costs the same for any source size.
    val small = Bitmap.createScaledBitmap(bitmap, 32, 32, true)
    // Maps a bucket key to its red, green and blue sums and its pixel count.
    val sums = HashMap<Int, LongArray>()
    for (x in 0 until small.width) for (y in 0 until small.height) {
        val p = small.getPixel(x, y)
        val r = (p shr 16) and 0xFF; val g = (p shr 8) and 0xFF; val b = p and 0xFF
        // The key packs each channel's top four bits, red in bits 8–11, green in 4–7 and blue in
        // 0–3, for at most 4096 buckets; e.g. (200, 100, 50) gives 12, 6 and 3, so 12·256 + 6·16 +
        // 3 = 3171.
        val acc = sums.getOrPut((r shr 4 shl 8) or (g shr 4 shl 4) or (b shr 4)) { LongArray(4) }
        acc[0] += r.toLong(); acc[1] += g.toLong(); acc[2] += b.toLong(); acc[3]++
    }
    // Buckets rank by pixel count, largest first, and each becomes the mean of its own pixels
    // rather than the bucket's lower corner; alpha plays no part.
    val ranked = sums.values.sortedByDescending { it[3] }.map { Color(red = (it[0] / it[3]).toInt(), green = (it[1] / it[3]).toInt(), blue = (it[2] / it[3]).toInt()) }
    val first = ranked.firstOrNull() ?: Color(0xFF1E1B4B)
    // With a single bucket, the second colour is the first at half of each channel, e.g. (200,
    // 100, 50) gives (100, 50, 25).
    val second = ranked.getOrNull(1) ?: first.copy(red = first.red * 0.5f, green = first.green * 0.5f, blue = first.blue * 0.5f)
    return first to second
}
