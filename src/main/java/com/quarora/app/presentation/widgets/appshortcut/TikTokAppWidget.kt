/*
 * Renders popularApps entry 7 through SinglePopularAppWidget's exact-size single-app content.
 */
package com.quarora.app.presentation.widgets.appshortcut

class TikTokAppWidget : SinglePopularAppWidget(popularApps[7])
