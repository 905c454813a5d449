/*
 * Widget showing the popularApps entry at index 30, package com.ebay.mobile.
 */
package com.quarora.app.presentation.widgets.appshortcut

class EbayAppWidget : SinglePopularAppWidget(popularApps[30])
