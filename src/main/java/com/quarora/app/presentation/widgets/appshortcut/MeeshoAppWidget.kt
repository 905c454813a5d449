/*
 * Renders one app shortcut, taken from the popularApps entry at index 29.
 */
package com.quarora.app.presentation.widgets.appshortcut

class MeeshoAppWidget : SinglePopularAppWidget(popularApps[29])
