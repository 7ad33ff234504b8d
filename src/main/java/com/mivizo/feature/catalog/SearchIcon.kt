/*
 * Cyan rounded search icon with no content description, so accessibility services skip it.
 */
package com.mivizo.feature.catalog

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
fun SearchIcon() = Icon(Icons.Rounded.Search, contentDescription = null, tint = Cyan)
