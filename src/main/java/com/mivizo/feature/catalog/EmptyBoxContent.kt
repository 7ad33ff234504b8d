/*
 * Box content that draws nothing, for slots that need BoxScope content.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

@Composable
fun BoxScope.EmptyBoxContent() = Unit
