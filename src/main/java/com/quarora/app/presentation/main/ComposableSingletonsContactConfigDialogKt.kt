/*
 * Holds six composable lambdas, three identical Cancel/Add pairs, each typed as a RowScope
 * extension so it fits a row-scoped content slot. Cancel labels set their color to white at 72%
 * alpha, while Add labels pass no color.
 */
package com.quarora.app.presentation.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Single-line "Cancel" / "Add" button labels used by the contact config dialogs.

internal val firstDialogCancelLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Cancel",
        color = Color.White.copy(alpha = 0.72f),
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium,
        softWrap = false,
        maxLines = 1
    )
}

/**
 * With no color given, Text uses the surrounding style or content color instead of a fixed one;
 * softWrap false plus maxLines 1 stops the label wrapping in a narrow row.
 */
internal val firstDialogAddLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Add",
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium,
        softWrap = false,
        maxLines = 1
    )
}

/**
 * Matches the first Cancel label, but each pair is a separate value, so restyling one pair leaves
 * the others unchanged.
 */
internal val secondDialogCancelLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Cancel",
        color = Color.White.copy(alpha = 0.72f),
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium,
        softWrap = false,
        maxLines = 1
    )
}

/**
 * Same as the first Add label, so it also takes its color from the surroundings.
 */
internal val secondDialogAddLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Add",
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium,
        softWrap = false,
        maxLines = 1
    )
}

/**
 * Third copy of the dimmed Cancel label.
 */
internal val thirdDialogCancelLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Cancel",
        color = Color.White.copy(alpha = 0.72f),
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium,
        softWrap = false,
        maxLines = 1
    )
}

/**
 * Third copy of the Add label.
 */
internal val thirdDialogAddLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Add",
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium,
        softWrap = false,
        maxLines = 1
    )
}
