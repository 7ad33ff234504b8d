/*
 * Lazy-list heading with the requests_top string and 12dp top padding. It starts from NType.label,
 * and NCyan and SemiBold replace that style's colour and weight.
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
fun LazyItemScope.RequestsTopItem() = Text(stringResource(R.string.requests_top), modifier = Modifier.padding(top = 12.dp), style = NType.label.copy(color = NCyan, fontWeight = FontWeight.SemiBold))
