/*
 * Renders popularApps entry 6 through SinglePopularAppWidget's exact-size single-app content.
 */
package com.quarora.app.presentation.widgets.appshortcut

class SnapchatAppWidget : SinglePopularAppWidget(popularApps[6])
