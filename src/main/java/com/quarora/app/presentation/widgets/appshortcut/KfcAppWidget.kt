/*
 * Renders one app shortcut, taken from the popularApps entry at index 24.
 */
package com.quarora.app.presentation.widgets.appshortcut

class KfcAppWidget : SinglePopularAppWidget(popularApps[24])
