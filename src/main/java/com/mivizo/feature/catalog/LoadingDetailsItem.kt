/*
 * Lazy-list item that stacks a muted 13sp loading_details caption above a Cyan progress bar, 8dp
 * apart.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.mivizo.app.noche.R

@Composable
fun LazyItemScope.LoadingDetailsItem() {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(stringResource(R.string.loading_details), color = Muted, fontSize = 13.sp)
            // No progress value is passed, so the bar runs in indeterminate mode across the full
            // width of the column, on an Outline track.
            LinearProgressIndicator(Modifier.fillMaxWidth(), color = Cyan, trackColor = Outline)
        }
}
