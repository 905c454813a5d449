/*
 * Starts the app tied to a tapped shortcut, taking its package and display name from the action
 * parameters. It tries the package's launch intent first, then a system intent chosen by name,
 * then a store page for the package. Every intent gets NEW_TASK because it is started from a
 * non-activity context.
 */
package com.quarora.app.presentation.widgets.groupapp

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore

import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback

/**
 * Callback to launch the associated app from the group view.
 */
class LaunchAppCallback : ActionCallback {

    companion object {
        val PackageNameKey = ActionParameters.Key<String>("packageName")
        val AppNameKey = ActionParameters.Key<String>("appName")
    }

    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters
    ) {
        val packageName = parameters[PackageNameKey] ?: return
        val appName = parameters[AppNameKey] ?: ""
        
        // A missing or empty package, or the literal "none", marks an empty slot, so nothing is
        // launched.
        if (packageName.isEmpty() || packageName == "none") return
        
        try {
            var launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
            
            // Fallback for system apps that might not have a launcher activity
            if (launchIntent == null) {
                // This fallback keys on the display name, not the package, so a slot named "Phone"
                // opens the dialer whatever package it stores. Names that match nothing fall
                // through to the store page.
                launchIntent = when (appName) {
                    "Messages" -> Intent(Intent.ACTION_MAIN).apply {
                        addCategory(Intent.CATEGORY_DEFAULT)
                        type = "vnd.android-dir/mms-sms"
                    }
                    "Phone" -> Intent(Intent.ACTION_DIAL)
                    "Settings" -> Intent(android.provider.Settings.ACTION_SETTINGS)
                    "Camera" -> {
                        val cameraIntent = Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA)
                        // Only the still-image action is checked for a handler. The capture intent
                        // is used unchecked, and if it cannot start, the catch below ends the
                        // call.
                        if (cameraIntent.resolveActivity(context.packageManager) != null) {
                            cameraIntent
                        } else {
                            Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        }
                    }
                    else -> null
                }
            }
            
            if (launchIntent != null) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(launchIntent)
            } else {
                // Final fallback: Open Play Store
                val storeIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(storeIntent)
            }
        } catch (e: Exception) {
            // Silently fail if nothing can handle it
        }
    }
}
