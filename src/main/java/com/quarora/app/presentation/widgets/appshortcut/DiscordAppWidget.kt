/*
 * Widget showing the popularApps entry at index 19, package com.discord.
 */
package com.quarora.app.presentation.widgets.appshortcut

class DiscordAppWidget : SinglePopularAppWidget(popularApps[19])
