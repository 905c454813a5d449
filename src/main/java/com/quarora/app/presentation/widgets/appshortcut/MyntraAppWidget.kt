/*
 * Renders one app shortcut, taken from the popularApps entry at index 28.
 */
package com.quarora.app.presentation.widgets.appshortcut

class MyntraAppWidget : SinglePopularAppWidget(popularApps[28])
