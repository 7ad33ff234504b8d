/*
 * Shows a fixed-text NWelcomeNotice over a horizontal gradient that runs from NMagentaDeep to a
 * second, fixed colour.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Brush
import kotlin.collections.listOf

@Composable
fun WelcomeNoticeGradient() {
    val colors = listOf(
        NMagentaDeep,
        Color(0xFFB0127A)
    )
    NWelcomeNotice("Ya llegó lo que pediste: Venom: El último baile", Brush.horizontalGradient(colors))
}
