/*
 * Cyan cast icon whose content description comes from the mirror_button string, so screen readers
 * can announce it.
 */
package com.mivizo.feature.catalog

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cast
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.mivizo.app.noche.R

@Composable
fun CastIcon() = Icon(Icons.Filled.Cast, contentDescription = stringResource(R.string.mirror_button), tint = Cyan)
