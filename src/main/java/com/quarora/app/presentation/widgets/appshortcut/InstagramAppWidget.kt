/*
 * Renders one app shortcut, taken from the popularApps entry at index 1.
 */
package com.quarora.app.presentation.widgets.appshortcut

class InstagramAppWidget : SinglePopularAppWidget(popularApps[1])
