/*
 * Renders popularApps entry 23 through SinglePopularAppWidget's exact-size single-app content.
 */
package com.quarora.app.presentation.widgets.appshortcut

class ZomatoAppWidget : SinglePopularAppWidget(popularApps[23])
