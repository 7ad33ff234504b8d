/*
 * Cyan menu icon whose content description comes from the phone_menu string, so accessibility
 * services can announce it.
 */
package com.mivizo.feature.catalog

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.mivizo.app.noche.R

@Composable
fun MenuIcon() = Icon(Icons.Filled.Menu, contentDescription = stringResource(R.string.phone_menu), tint = Cyan)
