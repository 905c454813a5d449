/*
 * Renders popularApps entry 16 through SinglePopularAppWidget's exact-size single-app content.
 */
package com.quarora.app.presentation.widgets.appshortcut

class TelegramAppWidget : SinglePopularAppWidget(popularApps[16])
