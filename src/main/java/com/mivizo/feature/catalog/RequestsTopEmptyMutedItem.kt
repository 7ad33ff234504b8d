/*
 * Shows the same requests_top_empty string in the default text style, with only the colour set to
 * PMuted.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.mivizo.app.noche.R

@Composable
fun LazyItemScope.RequestsTopEmptyMutedItem() = Text(stringResource(R.string.requests_top_empty), color = PMuted)
