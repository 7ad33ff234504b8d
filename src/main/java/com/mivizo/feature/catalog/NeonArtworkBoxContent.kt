/*
 * Centres a 170dp NeonTriangles drawing in the enclosing Box and passes .12f as its second
 * argument.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun BoxScope.NeonArtworkBoxContent() = NeonTriangles(Modifier.align(Alignment.Center).size(170.dp), .12f)
