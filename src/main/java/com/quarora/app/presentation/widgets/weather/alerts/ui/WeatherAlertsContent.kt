package com.quarora.app.presentation.widgets.weather.alerts.ui

import androidx.compose.runtime.Composable

// Composable that renders nothing
internal val EmptyAlertsContent: @Composable () -> Unit = {}
