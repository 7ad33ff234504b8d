/*
 * Bold lazy-list heading with the tv_channel_guide string, padded 18dp at each side and 8dp above
 * and below. Its colour and size come from the surrounding defaults.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.mivizo.app.noche.R

@Composable
fun LazyItemScope.TvChannelGuideItem() = Text(stringResource(R.string.tv_channel_guide), modifier = Modifier.padding(horizontal = 18.dp, vertical = 8.dp), fontWeight = FontWeight.Bold)
