/*
 * Shows a dialog where the user picks an app for each slot of a group widget and sets a title, a
 * colour name and a background shape, then saves them through GroupAppController.
 * GroupAppConfigDialog works out the slot count and the column count from the receiver's class
 * name. It keeps every choice in remembered state and loads stored values only when reopening a
 * placed widget. A live preview and a tappable slot grid are both drawn from that same state.
 * Tapping a slot opens AppSelectorDialog over the list built by loadLaunchableApps, and the choice
 * is written back into the slot lists; on OK the values go to savePending when there is no widget
 * id, otherwise to saveInstance followed by a redraw of the matching widget.
 */
package com.quarora.app.presentation.main

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.pm.LauncherApps
import android.util.Log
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
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.quarora.app.R
import androidx.glance.appwidget.AppWidgetId
import com.quarora.app.presentation.customize.ComposableSingletonsGroupAppCustomizeScreen
import com.quarora.app.presentation.customize.GroupAppShape
import com.quarora.app.presentation.widgets.groupapp.GroupAppController
import com.quarora.app.presentation.widgets.groupapp.getAppIconBitmap
import com.quarora.app.presentation.widgets.groupapp.groupAppWidgetForReceiver
import kotlinx.coroutines.launch

/**
 * Draws one app icon as a circle, or a faint circle with an add icon when there is nothing to
 * show. An empty name skips the lookup, and a null result from getAppIconBitmap falls to the same
 * placeholder, so a package whose icon cannot be found looks like an empty slot.
 */
@Composable
fun AppIconConfigImage(packageName: String, size: Dp, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Keyed only on packageName, so a new package reloads the icon while a change of size or
    // modifier reuses the cached bitmap.
    val iconBitmap = remember(packageName) {
        if (packageName.isNotEmpty()) getAppIconBitmap(context, packageName) else null
    }
    
    if (iconBitmap != null) {
        Image(
            bitmap = iconBitmap.asImageBitmap(),
            contentDescription = null,
            modifier = modifier
                .size(size)
                .clip(CircleShape)
                .border(0.5.dp, Color.White.copy(alpha = 0.15f), CircleShape)
        )
    } else {
        Box(
            modifier = modifier
                .size(size)
                .background(Color.White.copy(alpha = 0.05f), CircleShape)
                .border(0.5.dp, Color.White.copy(alpha = 0.15f), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painterResource(R.drawable.ic_add),
                contentDescription = "Add",
                modifier = Modifier.size(size * 0.5f),
                tint = Color.White.copy(alpha = 0.6f)
            )
        }
    }
}

/**
 * A full-list picker with a search box; choosing an entry or "None" only calls onSelect, and
 * closing the picker is left to the caller.
 */
@Composable
fun AppSelectorDialog(apps: List<AppSelectorItem>, onDismiss: () -> Unit, onSelect: (AppSelectorItem) -> Unit) {
    var query by remember { mutableStateOf("") }
    // Matching ignores case and checks both the label and the package name, so typing "com." can
    // match by package. A blank or whitespace-only query shows every app, and the list is
    // recomputed only when the query or the app list changes.
    val filtered = remember(query, apps) {
        if (query.isBlank()) apps else apps.filter { it.label.contains(query, true) || it.packageName.contains(query, true) }
    }
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.95f)
                .fillMaxHeight(0.8f)
                .border(1.dp, Color.White.copy(alpha = 0.15f), RoundedCornerShape(24.dp)),
            shape = RoundedCornerShape(24.dp),
            color = Color(0xFF14141F)
        ) {
            Column(Modifier.fillMaxSize().padding(18.dp)) {
                Text("Select Application", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.15.sp)
                // Counts only the matching apps; the "None" row is not included.
                Text("${filtered.size} apps found", color = Color.White.copy(alpha = 0.5f), fontSize = 11.sp, modifier = Modifier.padding(top = 2.dp, bottom = 12.dp))
                OutlinedTextField(
                    value = query,
                    onValueChange = { query = it },
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                    textStyle = TextStyle(color = Color.White, fontSize = 14.sp),
                    placeholder = { Text("Search apps...", color = Color.White.copy(alpha = 0.4f), fontSize = 14.sp) },
                    leadingIcon = { Icon(painterResource(R.drawable.ic_search), null, tint = Color.White.copy(alpha = 0.4f), modifier = Modifier.size(20.dp)) },
                    trailingIcon = { if (query.isNotEmpty()) IconButton(onClick = { query = "" }) { Icon(painterResource(R.drawable.ic_close), null, tint = Color.White.copy(alpha = 0.4f), modifier = Modifier.size(18.dp)) } },
                    singleLine = true,
                    shape = RoundedCornerShape(14.dp),
                    colors = OutlinedTextFieldDefaults.colors(focusedTextColor = Color.White, unfocusedTextColor = Color.White, focusedContainerColor = Color.White.copy(alpha = 0.04f), unfocusedContainerColor = Color.White.copy(alpha = 0.02f), focusedBorderColor = Color(0xFFE040FB), unfocusedBorderColor = Color.White.copy(alpha = 0.12f))
                )
                Spacer(Modifier.height(16.dp))
                // weight(1f) lets the list take the height left under the header and search box
                // inside the 80%-high surface, so it scrolls instead of growing the dialog.
                LazyColumn(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // The "None" row sits above the results and is never filtered out. Its empty
                    // package name is what clears a slot, and its label "None" is stored as that
                    // slot's name.
                    item {
                        Surface(
                            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).clickable { onSelect(AppSelectorItem("None", "")) },
                            color = Color.Transparent
                        ) {
                            Text("None", color = Color.White, fontSize = 14.sp, modifier = Modifier.padding(12.dp))
                        }
                    }
                    // Each row captures its own app, so a tap reports that entry.
                    items(filtered) { app -> AppSelectorItemRow(app = app, onSelect = { onSelect(app) }) }
                }
            }
        }
    }
}

/**
 * Edits the setup of one group widget. An appWidgetId equal to INVALID_APPWIDGET_ID means there is
 * no placed widget, and isNewPlacement marks a widget that was just placed; stored values are
 * loaded only when neither holds. onSave is called only after a save succeeds.
 */
@Composable
fun GroupAppConfigDialog(
    widgetInfo: WidgetInfo,
    appWidgetId: Int,
    isNewPlacement: Boolean,
    onDismiss: () -> Unit,
    onSave: () -> Unit
) {
    val context = LocalContext.current
    val appContext = context.applicationContext
    val coroutineScope = rememberCoroutineScope()

    val receiverClassName = widgetInfo.receiverClass.name
    val safeAppWidgetId = appWidgetId
    // Decides where OK saves: pending under the receiver's name when there is no id, otherwise
    // under the id.
    val isUnplaced = safeAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID

    // Any receiver not named here, including the grid and row variants, gets 4 slots.
    val slotCount = when(receiverClassName) {
        "com.quarora.app.presentation.widgets.groupapp.Group2AppWidgetReceiver" -> 2
        "com.quarora.app.presentation.widgets.groupapp.Group3AppWidgetReceiver" -> 3
        "com.quarora.app.presentation.widgets.groupapp.Group6AppWidgetReceiver" -> 6
        else -> 4
    }

    // The column count is separate from the slot count. The 4-slot grid receiver gets 2 columns (a
    // 2x2 layout), while other 4-slot receivers fall to 4 columns (one row). For example, Group6
    // gives 6 slots in 3 columns, which makes two rows of three.
    val columns = when(receiverClassName) {
        "com.quarora.app.presentation.widgets.groupapp.Group2AppWidgetReceiver" -> 2
        "com.quarora.app.presentation.widgets.groupapp.Group3AppWidgetReceiver" -> 3
        "com.quarora.app.presentation.widgets.groupapp.Group4AppGridWidgetReceiver" -> 2
        "com.quarora.app.presentation.widgets.groupapp.Group6AppWidgetReceiver" -> 3
        else -> 4
    }

    // One empty string per slot, passed as the defaults to ensureState and load.
    val defaultPackages = List(slotCount) { "" }
    val defaultNames = List(slotCount) { "" }

    // True only for a widget that already exists and is being reopened. New placements and
    // unplaced widgets start from the fixed defaults below and never read storage.
    val isProviderEdit = !isNewPlacement && !isUnplaced

    // Each piece of form state is keyed on the widget id and the receiver name, so opening a
    // different widget resets it to the defaults instead of carrying over the previous widget's
    // choices.
    var folderTitle by remember(safeAppWidgetId, receiverClassName) { mutableStateOf("Custom Name") }
    var folderColor by remember(safeAppWidgetId, receiverClassName) { mutableStateOf("glass") }
    var folderShape by remember(safeAppWidgetId, receiverClassName) { mutableStateOf(GroupAppShape.SQUARE) }
    // Two parallel lists hold one entry per slot, indexed by slot number. Spreading a
    // slotCount-sized array gives both lists exactly slotCount empty entries, which every index
    // below relies on.
    val selectedPackages = remember(safeAppWidgetId, receiverClassName, slotCount) { mutableStateListOf(*Array(slotCount) { "" }) }
    val selectedNames = remember(safeAppWidgetId, receiverClassName, slotCount) { mutableStateListOf(*Array(slotCount) { "" }) }
    // Starts true when nothing has to be loaded. For a provider edit it stays false, and OK stays
    // disabled, until the load effect finishes, so a save cannot write the empty defaults over
    // stored values.
    var configLoaded by remember(safeAppWidgetId, receiverClassName) { mutableStateOf(!isProviderEdit) }
    // -1 means no selector is open; any other value is the slot that the selector's choice will
    // fill.
    var showSelectorForIndex by remember { mutableStateOf(-1) }

    // Stays empty until the effect below finishes, so a selector opened before then lists only
    // "None".
    var installedApps by remember { mutableStateOf<List<AppSelectorItem>>(emptyList()) }

    // Runs once when the dialog enters composition. loadLaunchableApps is not a suspend function,
    // so the query runs directly inside this effect's coroutine.
    LaunchedEffect(Unit) {
        installedApps = loadLaunchableApps(context)
    }

    LaunchedEffect(safeAppWidgetId, receiverClassName) {
        // New and unplaced widgets skip loading; configLoaded is already true for them.
        if (!isProviderEdit) return@LaunchedEffect
        try {
            // ensureState is called with the same defaults before load, and load then reads the
            // values back. Both receive slotCount, so the result is sized for this widget.
            GroupAppController.ensureState(
                context = appContext,
                appWidgetId = safeAppWidgetId,
                receiverName = receiverClassName,
                appCount = slotCount,
                defaultTitle = "Custom Name",
                defaultPkgs = defaultPackages,
                defaultNames = defaultNames
            )
            val config = GroupAppController.load(
                context = appContext,
                appWidgetId = safeAppWidgetId,
                appCount = slotCount,
                defaultTitle = "Custom Name",
                defaultPkgs = defaultPackages,
                defaultNames = defaultNames
            )
            // The stored title and colour are taken as they are. GroupAppShape.fromValue turns the
            // stored style value into one of the shape chips below.
            folderTitle = config.title
            folderColor = config.color
            folderShape = GroupAppShape.fromValue(config.backgroundStyle)
            // Slots are copied by position into the parallel lists. An index at or past slotCount
            // throws here and lands in the catch, leaving the earlier slots filled.
            config.slots.forEachIndexed { index, slot ->
                selectedPackages[index] = slot.packageName
                selectedNames[index] = slot.appName
            }
        } catch (e: Exception) {
            Log.e("GroupAppConfig", "Could not load widget $safeAppWidgetId", e)
        } finally {
            // Runs whether the load worked or not, so OK is enabled even after a failure, using
            // whatever values were set before it.
            configLoaded = true
        }
    }

    // usePlatformDefaultWidth = false lets the 92% width below apply instead of the platform's
    // default dialog width.
    val overlayProps = DialogProperties(usePlatformDefaultWidth = false)
    Dialog(onDismissRequest = onDismiss, properties = overlayProps) {
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.92f)
                .wrapContentHeight()
                .border(1.dp, Color.White.copy(alpha = 0.2f), RoundedCornerShape(24.dp)),
            shape = RoundedCornerShape(24.dp),
            color = Color(0xE61E1E2E)
        ) {
            Column(modifier = Modifier.fillMaxWidth().padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Text("Configure App Group", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Medium)
                Spacer(Modifier.height(4.dp))
                Text("Select $slotCount apps to add to the group", color = Color.White.copy(alpha = 0.6f), fontSize = 12.sp)
                Spacer(Modifier.height(16.dp))

                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(108.dp)
                        .background(Color(0xFF0F0F1A), RoundedCornerShape(16.dp))
                        .padding(12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.White.copy(alpha = 0.05f), RoundedCornerShape(16.dp))
                            .border(1.dp, Color.White.copy(alpha = 0.15f), RoundedCornerShape(16.dp))
                            .padding(horizontal = 8.dp, vertical = 6.dp),
                        contentAlignment = Alignment.Center // Center the title + items
                    ) {
                        // Maps the colour name to the title tint. Any name other than the four
                        // listed, "glass" included, gives white; PreviewShortcutItem repeats the
                        // same mapping.
                        val accentColor = when (folderColor) {
                            "orange" -> Color(0xFFFF991F)
                            "purple" -> Color(0xFFE040FB)
                            "yellow" -> Color(0xFFFACC15)
                            "teal" -> Color(0xFF0F9D8A)
                            else -> Color.White
                        }
                        // The title and the icons form one centered group, so they stay together
                        // as rows are added.
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Center
                        ) {
                            // Folder Name (Title) - GROUPED WITH ICONS
                            Text(
                                text = if (folderTitle.isBlank()) "Folder Name" else folderTitle,
                                color = if (folderTitle.isBlank()) accentColor.copy(alpha = 0.4f) else accentColor,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.SemiBold,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                            Spacer(Modifier.height(4.dp))

                            // Items
                            if (slotCount == 2 || slotCount == 3) {
                                // Two or three slots form a single row. Two slots get a wider gap
                                // (24 dp) than three (12 dp) so they spread across the preview.
                                val totalSlots = slotCount
                                val spacingDp = if (totalSlots == 2) 24 else 12
                                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                                    for (i in 0 until totalSlots) {
                                        if (i > 0) Spacer(Modifier.width(spacingDp.dp))
                                        PreviewShortcutItem(selectedPackages[i], folderColor)
                                    }
                                }
                            } else {
                                // 4 or 6 slots grid
                                val rowChunks = (0 until slotCount).toList().chunked(columns)
                                // The chunks group slot indices into rows of `columns`. For
                                // example, 4 slots in 4 columns give [[0,1,2,3]], the 2-column
                                // grid gives [[0,1],[2,3]], and 6 slots in 3 columns give
                                // [[0,1,2],[3,4,5]].
                                Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                                    rowChunks.forEachIndexed { rowIndex, rowIndices ->
                                        if (rowIndex > 0) Spacer(Modifier.height(6.dp))
                                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                                            rowIndices.forEachIndexed { colIndex, slotIndex ->
                                                if (colIndex > 0) {
                                                    // Fewer columns get wider gaps: 20 dp for two, 14 dp
                                                    // for three, 8 dp otherwise.
                                                    val spacing = when(columns) {
                                                        2 -> 20.dp
                                                        3 -> 14.dp
                                                        else -> 8.dp
                                                    }
                                                    Spacer(Modifier.width(spacing))
                                                }
                                                // The preview reads the same selectedPackages state
                                                // as the slot grid, so picking an app updates both
                                                // at once.
                                                PreviewShortcutItem(selectedPackages[slotIndex], folderColor)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                Spacer(Modifier.height(12.dp))
                // Edits the same folderTitle the preview shows. An empty title is kept and saved
                // as empty, while the preview shows a faded "Folder Name" in its place.
                OutlinedTextField(
                    value = folderTitle,
                    onValueChange = { folderTitle = it },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(color = Color.White, fontSize = 14.sp),
                    placeholder = ComposableSingletonsGroupAppCustomizeScreen.folderNamePlaceholder,
                    singleLine = true,
                    shape = RoundedCornerShape(14.dp),
                    colors = OutlinedTextFieldDefaults.colors(focusedTextColor = Color.White, unfocusedTextColor = Color.White, focusedBorderColor = Color(0xFFE040FB), unfocusedBorderColor = Color.White.copy(alpha = 0.12f))
                )
                Spacer(Modifier.height(10.dp))
                // The colour names are the ones the widget and the preview know; "glass" is white.
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically) {
                    // Each swatch sets folderColor to its name. The chosen swatch gets a thicker
                    // accent border, and the name also serves as its accessibility description.
                    listOf("glass" to Color.White, "orange" to Color(0xFFFF991F), "purple" to Color(0xFFE040FB), "yellow" to Color(0xFFFACC15), "teal" to Color(0xFF0F9D8A)).forEach { (name, color) ->
                        Box(
                            Modifier.size(28.dp).background(color, CircleShape)
                                .border(if (folderColor == name) 3.dp else 1.dp, if (folderColor == name) Color(0xFFE040FB) else Color.White.copy(alpha = 0.3f), CircleShape)
                                .clickable { folderColor = name }
                                .semantics { contentDescription = name }
                        )
                    }
                }
                Spacer(Modifier.height(10.dp))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                    // One chip per GroupAppShape entry; the chosen shape's value is what gets
                    // saved as backgroundStyle.
                    GroupAppShape.entries.forEach { shape ->
                        val isSelected = shape == folderShape
                        Text(
                            shape.label,
                            color = if (isSelected) Color.White else Color.White.copy(alpha = 0.55f),
                            fontSize = 12.sp,
                            modifier = Modifier.background(if (isSelected) Color(0xFFE040FB) else Color.White.copy(alpha = 0.06f), RoundedCornerShape(8.dp))
                                .clickable { folderShape = shape }.padding(horizontal = 12.dp, vertical = 6.dp)
                        )
                    }
                }
                Spacer(Modifier.height(16.dp))

                // Ceiling division: 6 slots in 3 columns give (6+2)/3 = 2 rows, 4 in 4 give 7/4 =
                // 1 row, and 4 in 2 give 5/2 = 2 rows.
                val rowCount = (slotCount + columns - 1) / columns
                Column(Modifier.fillMaxWidth()) {
                    (0 until rowCount).forEach { rowIndex ->
                        if (rowIndex > 0) Spacer(Modifier.height(16.dp))
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.Top) {
                            // Positions past slotCount get an equal-weight spacer, so a short last
                            // row keeps the same cell widths as a full row.
                            for (i in 0 until columns) {
                                val slotIndex = rowIndex * columns + i
                                if (slotIndex < slotCount) {
                                    val pname = selectedPackages[slotIndex]
                                    val pAppName = selectedNames[slotIndex]
                                    // Tapping a cell records its index, which opens the selector
                                    // below for that slot.
                                    Box(Modifier.weight(1f).clickable { showSelectorForIndex = slotIndex }.padding(4.dp), contentAlignment = Alignment.Center) {
                                        Box(
                                            modifier = Modifier
                                                .size(50.dp)
                                                .background(Color.White.copy(alpha = 0.1f), CircleShape)
                                                .border(1.dp, Color.White.copy(alpha = 0.2f), CircleShape),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            // An empty slot shows the add placeholder from
                                            // AppIconConfigImage.
                                            AppIconConfigImage(pname, 30.dp)
                                        }
                                    }
                                } else Spacer(Modifier.weight(1f))
                            }
                        }
                    }
                }

                Spacer(Modifier.height(28.dp))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
                    TextButton(onClick = onDismiss, contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)) {
                        Text("CANCEL", color = Color.White.copy(alpha = 0.6f), fontSize = 14.sp)
                    }
                    Spacer(Modifier.width(4.dp))
                    // The slot lists are copied before launching, so the coroutine saves the slots
                    // as they were at the tap even if the state changes while it runs. The title,
                    // colour and shape are read when the coroutine runs.
                    Button(
                        onClick = {
                            val snapshotPackages = selectedPackages.toList()
                            val snapshotNames = selectedNames.toList()
                            coroutineScope.launch {
                                // A widget with no real id is saved pending under its receiver's
                                // name, for the widget onSave pins; nothing is redrawn here.
                                if (isUnplaced) {
                                    try {
                                        GroupAppController.savePending(
                                            context = appContext,
                                            receiverName = receiverClassName,
                                            title = folderTitle,
                                            color = folderColor,
                                            packages = snapshotPackages,
                                            names = snapshotNames,
                                            backgroundStyle = folderShape.value
                                        )
                                        // onSave runs only after savePending returns; if it
                                        // throws, the error is logged and the dialog stays open.
                                        onSave()
                                    } catch (e: Exception) {
                                        Log.e("GroupAppConfig", "Failed to save drawer config", e)
                                    }
                                    return@launch
                                }

                                try {
                                    // Stores the values under the widget's id; the redraw below
                                    // happens only after this returns.
                                    GroupAppController.saveInstance(
                                        context = appContext,
                                        appWidgetId = safeAppWidgetId,
                                        title = folderTitle,
                                        color = folderColor,
                                        packages = snapshotPackages,
                                        names = snapshotNames,
                                        backgroundStyle = folderShape.value
                                    )

                                    // Every group receiver, the 4x1 row included, maps to its widget.
                                    val widget = groupAppWidgetForReceiver(receiverClassName) ?: return@launch
                                    // Redraws the placed widget so it shows the new values. When
                                    // no widget maps to the receiver, the coroutine returns before
                                    // this line, onSave is not called and the dialog stays open.
                                    widget.update(appContext, AppWidgetId(safeAppWidgetId))
                                    onSave()
                                } catch (e: Exception) {
                                    // Any failure in saving or redrawing is logged and onSave is
                                    // skipped, so the dialog remains open.
                                    Log.e("GroupAppConfig", "Failed to save config for $safeAppWidgetId", e)
                                }
                            }
                        },
                        enabled = configLoaded,
                        shape = RoundedCornerShape(20.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE040FB)),
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
                    ) { Text("OK", fontSize = 14.sp, fontWeight = FontWeight.Bold) }
                }
            }
        }
    }

    // The selector is drawn outside the main Dialog, so it opens as its own window on top while
    // the configuration dialog stays in place.
    if (showSelectorForIndex != -1) {
        // The choice is written into both lists at showSelectorForIndex before that index is reset
        // to -1; resetting first would make the writes use -1. Choosing "None" stores an empty
        // package and the label "None".
        AppSelectorDialog(
            apps = installedApps,
            onDismiss = { showSelectorForIndex = -1 },
            onSelect = { app ->
                selectedPackages[showSelectorForIndex] = app.packageName
                selectedNames[showSelectorForIndex] = app.label
                showSelectorForIndex = -1
            }
        )
    }
}

/**
 * A small preview cell. An empty package shows an add icon tinted with the group's accent colour;
 * otherwise the app icon is shown at 22 dp.
 */
@Composable
fun PreviewShortcutItem(packageName: String, groupColor: String) {
    // Uses the same colour-name mapping as the preview title; unknown names give white.
    val accentColor = when (groupColor) {
        "orange" -> Color(0xFFFF991F)
        "purple" -> Color(0xFFE040FB)
        "yellow" -> Color(0xFFFACC15)
        "teal" -> Color(0xFF0F9D8A)
        else -> Color.White
    }
    Box(
        modifier = Modifier
            .size(32.dp)
            .background(Color.White.copy(alpha = 0.12f), CircleShape)
            .border(0.5.dp, Color.White.copy(alpha = 0.2f), CircleShape),
        contentAlignment = Alignment.Center
    ) {
        if (packageName.isNotEmpty()) {
            // A package whose icon cannot be loaded still gets AppIconConfigImage's white
            // placeholder rather than the accent tint.
            AppIconConfigImage(packageName, 22.dp)
        } else {
            Icon(painterResource(R.drawable.ic_add), contentDescription = "Add", modifier = Modifier.size(12.dp), tint = accentColor)
        }
    }
}

/**
 * Builds the selector's list with one entry per package. Launcher activities found through
 * PackageManager are added first. Activities from LauncherApps for the current user are added only
 * for packages the first pass missed, and the result is sorted by label, ignoring case.
 */
private fun loadLaunchableApps(context: Context): List<AppSelectorItem> {
    val packageManager = context.packageManager
    // Keyed by package name, so an app with several launcher activities appears once. Insertion
    // order is kept, and the stable sort below preserves it among equal labels.
    val appsByPackage = linkedMapOf<String, AppSelectorItem>()

    val mainIntent = Intent(Intent.ACTION_MAIN, null).apply {
        addCategory(Intent.CATEGORY_LAUNCHER)
    }

    // Within this pass, a later activity of the same package overwrites an earlier one, so the
    // later label wins.
    packageManager.queryIntentActivities(mainIntent, 0).forEach { info ->
        val packageName = info.activityInfo.packageName
        val label = info.loadLabel(packageManager).toString()
        appsByPackage[packageName] = AppSelectorItem(label = label, packageName = packageName)
    }

    // as? gives null if the service is missing, and the null-safe chain then skips this pass.
    val launcherApps = context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as? LauncherApps
    launcherApps?.getActivityList(null, android.os.Process.myUserHandle())?.forEach { activityInfo ->
        val packageName = activityInfo.applicationInfo.packageName
        // Uses the activity's own label, falling back to the application's label when the activity
        // has none.
        val label = activityInfo.label?.toString()
            ?: activityInfo.applicationInfo.loadLabel(packageManager).toString()
        // putIfAbsent leaves entries from the first pass untouched, so their labels are kept.
        appsByPackage.putIfAbsent(packageName, AppSelectorItem(label = label, packageName = packageName))
    }

    // CASE_INSENSITIVE_ORDER places "Calendar" before "camera" regardless of capitals.
    return appsByPackage.values.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.label })
}

/**
 * One tappable selector row: the icon at 34 dp and a single-line label that is cut with an
 * ellipsis when too long.
 */
@Composable
private fun AppSelectorItemRow(app: AppSelectorItem, onSelect: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).clickable(onClick = onSelect).padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AppIconConfigImage(app.packageName, 34.dp)
        Spacer(Modifier.width(14.dp))
        Text(app.label, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
