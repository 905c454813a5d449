/*
 * Immutable integer grid coordinate with value-based equality, hashing and destructuring.
 */
package com.quarora.app.presentation.widgets.game

data class SnakePoint(val x: Int, val y: Int)
