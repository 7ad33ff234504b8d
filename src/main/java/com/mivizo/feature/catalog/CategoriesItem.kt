/*
 * Muted 13sp heading with the categories string, used as a lazy-list item. The 8dp bottom padding
 * spaces it from the content below it.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mivizo.app.noche.R

@Composable
fun LazyItemScope.CategoriesItem() = Text(stringResource(R.string.categories), modifier = Modifier.padding(bottom = 8.dp), color = Muted, fontSize = 13.sp)
