/*
 * Builds the settings screen from a purple-glow backdrop, a header, a scrolling list of tappable
 * rows and a static info card. SettingsScreen turns each entry of settingsItems into a row. It
 * compares item.title against fixed strings to pick both that row's callback and its icon, so the
 * list and those comparisons must change together. PremiumCrownIcon is drawn only inside the info
 * card. The screen keeps no state of its own beyond remembered scroll and interaction sources;
 * every action goes out through the caller's lambdas.
 */
package com.quarora.app.presentation.main

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quarora.app.R
import com.quarora.app.core.theme.homeBackground
import com.quarora.app.core.theme.homePurple
import com.quarora.app.core.theme.textMuted
import com.quarora.app.core.theme.TimePurple
import com.quarora.app.core.theme.tradeWindsFontFamily
import com.quarora.app.core.ui.GlossyIconBadge

/**
 * The strings "Share App", "Rate Us" and "Contact Us" are the same literals that SettingsScreen
 * compares item.title against. Renaming one here alone leaves its row with a no-op click and an
 * empty icon circle.
 */
private val settingsItems = listOf(
    SettingsItem("Share App", "Tell your friends about this app"),
    SettingsItem("Rate Us", "Love our app? Rate us on Play Store"),
    SettingsItem("Contact Us", "Send feedback or report an issue")
)

/**
 * Draws a crown in a single colour and scales it to any canvas size, because every coordinate is a
 * fraction of the canvas width or height. In a 100 by 100 px canvas the band spans x 22 to 78 and
 * y 66 to 78, the outer peaks sit at (15, 32) and (85, 32), and the centre peak sits at (50, 18).
 */
@Composable
private fun PremiumCrownIcon(
    modifier: Modifier = Modifier,
    color: Color = Color.White
) {
    Canvas(modifier = modifier) {
        val w = size.width
        val h = size.height
        
        // The band edges sit inside the outer peaks (0.22 against 0.15 of width). The crown's
        // sides therefore slant outward from band to peak.
        val leftX = w * 0.22f
        val rightX = w * 0.78f
        val bottomY = h * 0.78f
        val bandTopY = h * 0.66f
        
        val leftPeakX = w * 0.15f
        val leftPeakY = h * 0.32f
        // The dimples at half height sit between each outer peak and the centre peak. They carve
        // the two V notches between the three points.
        val leftDimpleX = w * 0.36f
        val leftDimpleY = h * 0.5f
        
        val centerPeakX = w * 0.5f
        val centerPeakY = h * 0.18f
        
        val rightDimpleX = w * 0.64f
        val rightDimpleY = h * 0.5f
        val rightPeakX = w * 0.85f
        val rightPeakY = h * 0.32f
        
        // 1. Draw the crown main polygon using dimples
        val path = Path().apply {
            // The path runs left to right across the top outline. close() joins the last point
            // back to (leftX, bandTopY), so the polygon's bottom edge is the band's top line.
            moveTo(leftX, bandTopY)
            lineTo(leftPeakX, leftPeakY)
            lineTo(leftDimpleX, leftDimpleY)
            lineTo(centerPeakX, centerPeakY)
            lineTo(rightDimpleX, rightDimpleY)
            lineTo(rightPeakX, rightPeakY)
            lineTo(rightX, bandTopY)
            close()
        }
        drawPath(path = path, color = color)
        
        // 2. Draw the crown bottom solid band
        val bandWidth = rightX - leftX
        // Unlike every other measure here, the corner radius is a fixed 3.dp and does not scale
        // with the canvas.
        val cornerRadiusPx = 3.dp.toPx()
        // The band starts 0.02 of the height below the polygon, which leaves a thin gap. At h =
        // 100 the polygon ends at y 66 and the band runs from 68 to 78, so it is 10 px tall.
        drawRoundRect(
            color = color,
            topLeft = Offset(leftX, bandTopY + h * 0.02f),
            size = Size(bandWidth, bottomY - bandTopY - h * 0.02f),
            cornerRadius = CornerRadius(cornerRadiusPx, cornerRadiusPx)
        )
        
        // 3. Draw round globes at points
        val globeRadius = h * 0.06f
        drawCircle(color = color, radius = globeRadius, center = Offset(leftPeakX, leftPeakY))
        // The centre globe uses 0.07 of the height, slightly larger than the shared 0.06 used for
        // the two outer globes.
        drawCircle(color = color, radius = h * 0.07f, center = Offset(centerPeakX, centerPeakY))
        drawCircle(color = color, radius = globeRadius, center = Offset(rightPeakX, rightPeakY))
        
        // 4. Draw three jewels on the solid band
        val jewelY = (bandTopY + bottomY) / 2f
        val jewelRadius = h * 0.035f
        // The jewels always use TimePurple, whatever the color argument is. They sit at the
        // quarter, half and three-quarter points of the band. At w = h = 100 they fall at x 36, 50
        // and 64 with radii 3.5, 4.5 and 3.5 px.
        drawCircle(color = TimePurple, radius = jewelRadius, center = Offset(leftX + bandWidth * 0.25f, jewelY))
        drawCircle(color = TimePurple, radius = h * 0.045f, center = Offset(leftX + bandWidth * 0.5f, jewelY))
        drawCircle(color = TimePurple, radius = jewelRadius, center = Offset(leftX + bandWidth * 0.75f, jewelY))
    }
}

/**
 * Lays the screen out as a Column with a fixed header and a vertically scrolling body over a
 * full-size background Box. Every click callback defaults to an empty lambda. bottomContentPadding
 * is added to the body's final spacer, which lengthens the scrollable end by that amount.
 */
@Composable
fun SettingsScreen(
    showBackButton: Boolean = true,
    bottomContentPadding: Dp = 0.dp,
    onBack: () -> Unit,
    onNotificationsClick: () -> Unit = {},
    onShareClick: () -> Unit = {},
    onRateUsClick: () -> Unit = {},
    onContactUsClick: () -> Unit = {}
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(homeBackground)
            .drawBehind {
                // The glow circle is centred just outside the top-right corner and its radius
                // scales with width. For a 400 by 800 px box the centre is (408, -16) and the
                // radius 380, so only a quarter disc shows in that corner. It fades from alpha
                // 0.15 through 0.08 at 55% of the radius to transparent at the rim.
                val radialPurpleColor = homePurple
                val center = Offset(size.width * 1.02f, -size.height * 0.02f)
                val radius = size.width * 0.95f
                drawCircle(
                    brush = Brush.radialGradient(
                        colorStops = arrayOf(
                            0.0f to radialPurpleColor.copy(alpha = 0.15f),
                            0.55f to radialPurpleColor.copy(alpha = 0.08f),
                            1.0f to Color.Transparent
                        ),
                        center = center,
                        radius = radius
                    ),
                    radius = radius,
                    center = center
                )
            },
        contentAlignment = Alignment.TopStart
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // statusBarsPadding comes before padding, so the 20.dp vertical gap is measured from
            // below the status bar inset rather than from the screen top.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 20.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The 12.dp spacer sits inside the same if. When the back badge is hidden, the
                // title starts flush at the 16.dp row padding.
                if (showBackButton) {
                    GlossyIconBadge(
                        icon = painterResource(R.drawable.ic_back),
                        contentDescription = "Back",
                        modifier = Modifier.clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = onBack
                        ),
                        size = 36.dp
                    )
                    Spacer(modifier = Modifier.width(12.dp))
                }
                Column {
                    Text(
                        text = "Settings",
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = tradeWindsFontFamily,
                        lineHeight = 20.sp
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(
                        text = "App preferences",
                        color = textMuted,
                        fontSize = 13.sp,
                        lineHeight = 13.sp
                    )
                }
            }
        
            // The body fills the remaining height and scrolls, so a short window can still reach
            // the info card and the trailing spacer.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp)
            ) {
                // The when maps each title to its callback. A title outside the three known
                // strings gets an empty lambda, so that row is still clickable but does nothing.
                settingsItems.forEach { item ->
                    val onClick = when (item.title) {
                        "Share App" -> onShareClick
                        "Rate Us" -> onRateUsClick
                        "Contact Us" -> onContactUsClick
                        else -> ({})
                    }
                    // The outer vertical padding comes before clip, so the 6.dp spacing stays
                    // outside the rounded card. clickable comes before the inner padding, so the
                    // whole card, padding included, is the tap target.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 6.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .background(Color(0x0CFFFFFF))
                            .border(1.dp, Color(0x12FFFFFF), RoundedCornerShape(16.dp))
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = onClick
                            )
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(
                            modifier = Modifier
                                .size(42.dp)
                                .background(
                                    brush = Brush.linearGradient(
                                        colors = listOf(
                                            TimePurple.copy(alpha = 0.2f),
                                            TimePurple.copy(alpha = 0.05f)
                                        )
                                    ),
                                    shape = CircleShape
                                )
                                .border(
                                    width = 1.dp,
                                    brush = Brush.linearGradient(
                                        colors = listOf(
                                            TimePurple.copy(alpha = 0.5f),
                                            TimePurple.copy(alpha = 0.1f)
                                        )
                                    ),
                                    shape = CircleShape
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            // The icon is chosen by the same title comparison as the callback. A
                            // title matching none of the three branches leaves the 42.dp circle
                            // empty.
                            if (item.title == "Share App") {
                                Icon(
                                    imageVector = Icons.Default.Share,
                                    contentDescription = item.title,
                                    modifier = Modifier.size(22.dp),
                                    tint = Color.White
                                )
                            } else if (item.title == "Rate Us") {
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_heart),
                                    contentDescription = item.title,
                                    modifier = Modifier.size(22.dp),
                                    tint = Color.White
                                )
                            } else if (item.title == "Contact Us") {
                                Icon(
                                    imageVector = Icons.Default.Email,
                                    contentDescription = item.title,
                                    modifier = Modifier.size(22.dp),
                                    tint = Color.White
                                )
                            }
                        }
                        Spacer(modifier = Modifier.width(16.dp))
                        // weight(1f) gives the text column all leftover width, which pushes
                        // CategoryRightArrow to the row's end whatever the title length.
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = item.title,
                                color = Color.White,
                                fontSize = 18.sp
                            )
                            Text(
                                text = item.subtitle,
                                color = Color.White.copy(alpha = 0.7f),
                                fontSize = 13.sp,
                                fontFamily = tradeWindsFontFamily
                            )
                        }
                        CategoryRightArrow()
                    }
                }
            
                // The card below has no clickable modifier, so it only displays information.
                Spacer(modifier = Modifier.height(16.dp))
            
                // Premium App Info Static Card
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(20.dp))
                        .background(Color(0x0CFFFFFF))
                        .border(1.dp, Color(0x12FFFFFF), RoundedCornerShape(20.dp))
                        .padding(horizontal = 16.dp, vertical = 12.dp)
                ) {
                    // The column does not fill the box width, so its horizontal centring is
                    // relative to its own width, which its widest child sets. The long description
                    // text usually fills that width.
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Box(
                            modifier = Modifier
                                .size(42.dp)
                                .background(
                                    brush = Brush.linearGradient(
                                        colors = listOf(
                                            TimePurple.copy(alpha = 0.25f),
                                            TimePurple.copy(alpha = 0.05f)
                                        )
                                    ),
                                    shape = CircleShape
                                )
                                .border(
                                    width = 1.dp,
                                    brush = Brush.linearGradient(
                                        colors = listOf(
                                            TimePurple.copy(alpha = 0.6f),
                                            TimePurple.copy(alpha = 0.2f)
                                        )
                                    ),
                                    shape = CircleShape
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            // The 23.dp crown inside the 42.dp circle leaves about 9.5.dp of
                            // margin on each side. All of PremiumCrownIcon's fractions are taken
                            // from this 23.dp square.
                            PremiumCrownIcon(
                                modifier = Modifier.size(23.dp),
                                color = Color.White
                            )
                        }
                        Spacer(modifier = Modifier.height(14.dp))
                        Text(
                            text = "Crystal Glass Widgets (v1.1)",
                            color = Color.White,
                            fontSize = 18.sp
                        )
                        Spacer(modifier = Modifier.height(6.dp))
                        Text(
                            text = "Premium collection of elegant 3D glassmorphic widgets with stunning translucent glass effects and vibrant neon accents.",
                            color = Color.White.copy(alpha = 0.7f),
                            fontSize = 13.sp,
                            fontFamily = tradeWindsFontFamily,
                            textAlign = TextAlign.Center,
                            lineHeight = 20.sp
                        )
                    }
                }
            
                // The base 24.dp gap plus the caller's bottomContentPadding sets how far past the
                // card the scroll can go.
                Spacer(modifier = Modifier.height(24.dp + bottomContentPadding))
            }
        }
    }
}
