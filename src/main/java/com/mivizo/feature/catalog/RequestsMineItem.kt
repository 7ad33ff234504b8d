/*
 * Lazy-list heading with the requests_mine string, drawn in PCyan at 16sp and SemiBold, with no
 * padding of its own.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.mivizo.app.noche.R

@Composable
fun LazyItemScope.RequestsMineItem() = Text(stringResource(R.string.requests_mine), color = PCyan, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
