/*
 * Same requests_top heading and 12dp top padding as RequestsTopItem, but styled directly with
 * PCyan, 16sp and SemiBold instead of the NType label style.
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
import androidx.compose.ui.unit.sp
import com.mivizo.app.noche.R

@Composable
fun LazyItemScope.RequestsTopStyledItem() = Text(stringResource(R.string.requests_top), modifier = Modifier.padding(top = 12.dp), color = PCyan, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
