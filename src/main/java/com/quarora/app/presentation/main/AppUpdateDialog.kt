/*
 * Two Compose pieces for the app-update flow: a modal dialog that offers to update now or later,
 * and a banner that asks for a restart once an update has been downloaded. Neither keeps any
 * state. Each only draws its layout and passes taps to the callbacks its caller supplies, so the
 * caller decides what Later, Update and Restart do.
 */
package com.quarora.app.presentation.main

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * "Update available" modal: ~90 % width, 20 dp corners, title / message and a
 * right-aligned Later + Update row. Dismissing the dialog counts as "Later".
 */
@Composable
fun AppUpdateDialog(
    onLater: () -> Unit,
    onUpdate: () -> Unit,
) {
    // Back press and outside taps both go to onLater, so the caller gets the same outcome as the
    // Later button for any close that isn't Update. Turning off usePlatformDefaultWidth lets the
    // Surface's 0.9 width fraction take effect instead of the platform's default dialog width.
    Dialog(
        onDismissRequest = onLater,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
        ),
    ) {
        // The border and the surface use the same 20 dp rounded shape, so the faint outline
        // follows the rounded corners exactly.
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .border(
                    width = 0.5.dp,
                    color = Color.White.copy(alpha = 0.2f),
                    shape = RoundedCornerShape(20.dp),
                ),
            shape = RoundedCornerShape(20.dp),
            color = Color(0xFF151519),
        ) {
            // 20 dp of inner padding, and the two spacers below (10 dp and 20 dp) separate the
            // title, the body and the button row.
            Column(
                modifier = Modifier.padding(20.dp),
            ) {
                Text(
                    text = "Update available",
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                )
                Spacer(Modifier.height(10.dp))
                Text(
                    text = "A new version of Crystal Glass is ready. Update now for the latest features and fixes.",
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 13.sp,
                )
                Spacer(Modifier.height(20.dp))
                // Arrangement.End pushes both buttons to the right edge, and because Later comes
                // first it sits to the left of Update.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                ) {
                    // clickable comes before padding, so the tap area includes the 12/10 dp
                    // padding and not just the glyphs.
                    Text(
                        text = "Later",
                        modifier = Modifier
                            .clickable(onClick = onLater)
                            .padding(horizontal = 12.dp, vertical = 10.dp),
                        color = Color.White.copy(alpha = 0.7f),
                        fontSize = 13.sp,
                    )
                    // The modifier order is background, then clickable, then padding. This way the
                    // colored pill and the tap area both cover the padded box. If padding came
                    // first, the color would shrink to the text bounds.
                    Box(
                        modifier = Modifier
                            .background(
                                color = Color(0xFFE040FB),
                                shape = RoundedCornerShape(12.dp),
                            )
                            .clickable(onClick = onUpdate)
                            .padding(horizontal = 20.dp, vertical = 10.dp),
                    ) {
                        Text(
                            text = "Update",
                            color = Color.White,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Banner with a single action and no dismiss path, placed by the caller through modifier.
 */
@Composable
fun AppUpdateReadyBanner(
    onRestart: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier applies first, then a 16 dp margin, then navigation-bar insets so the
    // card clears the system bar. The card then fills the remaining width. The border comes after
    // the padding, so it hugs the card rather than the margin.
    Surface(
        modifier = modifier
            .padding(16.dp)
            .navigationBarsPadding()
            .fillMaxWidth()
            .border(
                width = 0.5.dp,
                color = Color.White.copy(alpha = 0.16f),
                shape = RoundedCornerShape(14.dp),
            ),
        shape = RoundedCornerShape(14.dp),
        color = Color(0xFF1C1C22),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the message whatever width is left after the spacer and Restart, so
            // long text wraps instead of pushing Restart off screen.
            Text(
                text = "Update downloaded — restart to install.",
                modifier = Modifier.weight(1f),
                color = Color.White,
                fontSize = 13.sp,
            )
            Spacer(Modifier.width(12.dp))
            // Uses the same accent color as the dialog's Update button.
            Text(
                text = "Restart",
                modifier = Modifier.clickable(onClick = onRestart),
                color = Color(0xFFE040FB),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}
