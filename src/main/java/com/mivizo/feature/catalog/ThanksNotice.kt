/*
 * NWelcomeNotice with literal text over a solid NCyan brush at alpha .22.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.SolidColor

@Composable
fun ThanksNotice() = NWelcomeNotice("Gracias, ya le llegó al equipo", SolidColor(NCyan.copy(alpha = .22f)))
