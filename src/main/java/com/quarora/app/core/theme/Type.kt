/*
 * Sets up the app's fonts: a Poppins family with four weights, a Trade Winds family with one face,
 * and a Material 3 Typography in which every text style is the Material default with its font
 * family switched to Poppins.
 */
package com.quarora.app.core.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.quarora.app.R

/**
 * Each face is registered under its own weight, so text that asks for FontWeight.Bold gets
 * poppins_bold and text that asks for FontWeight.Light gets poppins_light.
 */
val poppinsFontFamily = FontFamily(
    Font(R.font.poppins_light, FontWeight.Light),
    Font(R.font.poppins_regular, FontWeight.Normal),
    Font(R.font.poppins_medium, FontWeight.Medium),
    Font(R.font.poppins_bold, FontWeight.Bold)
)

/**
 * No weight is passed, so the single face is registered at Font's default normal weight and style.
 */
val tradeWindsFontFamily = FontFamily(Font(R.font.trade_winds))

/** Material's type scale set in Poppins. */
val crystalTypography = Typography().run {
    // run exposes the default Typography's styles, so each copy keeps Material's sizes, weights
    // and line heights and swaps only the family.
    Typography(
        displayLarge = displayLarge.copy(fontFamily = poppinsFontFamily),
        displayMedium = displayMedium.copy(fontFamily = poppinsFontFamily),
        displaySmall = displaySmall.copy(fontFamily = poppinsFontFamily),
        headlineLarge = headlineLarge.copy(fontFamily = poppinsFontFamily),
        headlineMedium = headlineMedium.copy(fontFamily = poppinsFontFamily),
        headlineSmall = headlineSmall.copy(fontFamily = poppinsFontFamily),
        titleLarge = titleLarge.copy(fontFamily = poppinsFontFamily),
        titleMedium = titleMedium.copy(fontFamily = poppinsFontFamily),
        titleSmall = titleSmall.copy(fontFamily = poppinsFontFamily),
        bodyLarge = bodyLarge.copy(fontFamily = poppinsFontFamily),
        bodyMedium = bodyMedium.copy(fontFamily = poppinsFontFamily),
        bodySmall = bodySmall.copy(fontFamily = poppinsFontFamily),
        labelLarge = labelLarge.copy(fontFamily = poppinsFontFamily),
        labelMedium = labelMedium.copy(fontFamily = poppinsFontFamily),
        labelSmall = labelSmall.copy(fontFamily = poppinsFontFamily)
    )
}
