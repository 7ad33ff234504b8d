/*
 * White close icon whose content description comes from the close string resource, so
 * accessibility services can read it.
 */
package com.mivizo.feature.catalog

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.mivizo.app.noche.R

@Composable
fun CloseButtonIcon() = Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.close), tint = Color.White)
