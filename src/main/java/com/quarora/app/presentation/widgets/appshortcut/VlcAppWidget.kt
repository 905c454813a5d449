/*
 * Renders popularApps entry 10 through SinglePopularAppWidget's exact-size single-app content.
 */
package com.quarora.app.presentation.widgets.appshortcut

class VlcAppWidget : SinglePopularAppWidget(popularApps[10])
