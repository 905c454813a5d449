/*
 * Widget showing the popularApps entry at index 4, package in.amazon.mShop.android.shopping.
 */
package com.quarora.app.presentation.widgets.appshortcut

class AmazonAppWidget : SinglePopularAppWidget(popularApps[4])
