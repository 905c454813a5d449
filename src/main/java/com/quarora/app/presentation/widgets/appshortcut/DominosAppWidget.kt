/*
 * Widget showing the popularApps entry at index 21, package com.Dominos.
 */
package com.quarora.app.presentation.widgets.appshortcut

class DominosAppWidget : SinglePopularAppWidget(popularApps[21])
