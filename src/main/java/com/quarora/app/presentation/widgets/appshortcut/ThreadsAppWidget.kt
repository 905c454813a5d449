/*
 * Renders popularApps entry 8 through SinglePopularAppWidget's exact-size single-app content.
 */
package com.quarora.app.presentation.widgets.appshortcut

class ThreadsAppWidget : SinglePopularAppWidget(popularApps[8])
