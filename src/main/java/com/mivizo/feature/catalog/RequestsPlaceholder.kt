/*
 * Plain text with the requests_placeholder string and default style and colour.
 */
package com.mivizo.feature.catalog

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.mivizo.app.noche.R

@Composable
fun RequestsPlaceholder() = Text(stringResource(R.string.requests_placeholder))
