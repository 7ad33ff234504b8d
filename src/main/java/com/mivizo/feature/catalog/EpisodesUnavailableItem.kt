/*
 * Lazy-list item with the episodes_unavailable message in the muted colour, at the default text
 * size.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.mivizo.app.noche.R

@Composable
fun LazyItemScope.EpisodesUnavailableItem() = Text(stringResource(R.string.episodes_unavailable), color = Muted)
