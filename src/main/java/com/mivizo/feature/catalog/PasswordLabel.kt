/*
 * Plain text with the password string and default style and colour.
 */
package com.mivizo.feature.catalog

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.mivizo.app.noche.R

@Composable
fun PasswordLabel() = Text(stringResource(R.string.password))
