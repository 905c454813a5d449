package com.quarora.app.presentation.widgets.contact

import androidx.compose.runtime.Composable

/**
 * Empty composable lambdas shared by the contact widgets.
 */
object ComposableSingletonsContactWidgets {
  /**
   * Each lambda is created once and reused, so callers passing an empty slot do not allocate a new
   * lambda per composition.
   */
  val lambda218386002: @Composable () -> Unit = {
  }

  val lambda1586077264: @Composable () -> Unit = {
  }

  val lambda616456156: @Composable () -> Unit = {
  }
}
