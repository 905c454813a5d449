/*
 * Collects every app with a launcher activity into Compose state. Blank names are dropped,
 * duplicate packages are merged, and the list is sorted. The list is published before the loading
 * flag is cleared, so an observer that sees loading false already has the apps.
 */
package com.quarora.app.presentation.customize

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import com.quarora.app.presentation.main.AppSelectorItem

fun loadInstalledApps(
    context: Context,
    installedApps: MutableState<List<AppSelectorItem>>,
    isLoading: MutableState<Boolean>
) {
    val packageManager = context.packageManager
    val launcherIntent = Intent(Intent.ACTION_MAIN, null).apply {
        addCategory(Intent.CATEGORY_LAUNCHER)
    }

    // distinctBy keeps the first entry for each package. sortedBy compares labels
    // case-sensitively, so "Zebra" sorts before "apple".
    val apps = packageManager
        .queryIntentActivities(launcherIntent, 0)
        .mapNotNull { resolveInfo ->
            val appPackageName = resolveInfo.activityInfo.packageName
            val label = resolveInfo.loadLabel(packageManager).toString()
            if (appPackageName.isBlank() || label.isBlank()) {
                null
            } else {
                AppSelectorItem(label = label, packageName = appPackageName)
            }
        }
        // An app with several launcher activities is listed once
        .distinctBy { it.packageName }
        .sortedBy { it.label }

    setInstalledApps(installedApps, apps)
    setIsLoading(isLoading, false)
}

internal fun setInstalledApps(state: MutableState<List<AppSelectorItem>>, apps: List<AppSelectorItem>) {
    state.value = apps
}

internal fun setIsLoading(state: MutableState<Boolean>, loading: Boolean) {
    state.value = loading
}
