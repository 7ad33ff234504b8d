/*
 * Bold Cyan label with the home_vod_missing_retry string, for use as the content of a row-scoped
 * button.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.mivizo.app.noche.R

@Composable
fun RowScope.VodRetryButtonText() = Text(stringResource(R.string.home_vod_missing_retry), color = Cyan, fontWeight = FontWeight.Bold)
