/*
 * Lays out the home screen's sports section. A header row holds the section title and a see-all
 * button that asks actions.onSection to switch to SunsetSection.SPORTS. Below it, a horizontally
 * scrolling LazyRow shows one card per event. Every parameter except events is passed unchanged to
 * each HomeEventItem, so all cards share the same minute tick, UI state, callbacks and toast
 * strings.
 */
package com.mivizo.feature.catalog

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem

@Composable
internal fun LazyItemScope.HomeRowContent(events: List<CatalogItem>, eventCatName: Map<String, String>, state: SunsetUiState, minuteDelegate: State<Long>, actions: SunsetActions, toastContext: Context, alarmOff: String, alarmOn: String) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 18.dp), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the title all leftover width, which keeps the see-all button at the
            // row's right end.
            Text(stringResource(R.string.home_sports), Modifier.weight(1f), fontSize = 20.sp, fontWeight = FontWeight.Bold)
            TextButton(onClick = { actions.onSection(SunsetSection.SPORTS) }) {
                Text(stringResource(R.string.see_all))
            }
        }
        // The 18.dp content padding matches the header's horizontal padding, so the first card
        // lines up with the title.
        LazyRow(contentPadding = PaddingValues(horizontal = 18.dp), horizontalArrangement = Arrangement.spacedBy(14.dp)) {
            // No key is given, so the LazyRow identifies each card by its index in events.
            items(events) { item ->
                HomeEventItem(item, eventCatName, state, minuteDelegate, actions, toastContext, alarmOff, alarmOn)
            }
        }
    }
}
