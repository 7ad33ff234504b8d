/*
 * Lazy-list item with the requests_offline message at 14sp, drawn in a fixed colour rather than a
 * shared colour constant.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.mivizo.app.noche.R

@Composable
fun LazyItemScope.OfflineItem() = Text(stringResource(R.string.requests_offline), color = Color(0xFFFF6B6B), fontSize = 14.sp)
