/*
 * Lazy-list message for requests_top_empty, using the NType body style with its colour replaced by
 * NMuted.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.mivizo.app.noche.R

@Composable
fun LazyItemScope.RequestsTopEmptyItem() = Text(stringResource(R.string.requests_top_empty), style = NType.body.copy(color = NMuted))
