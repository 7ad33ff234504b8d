/*
 * Draws the "add a screen" dialog over the channels in state.liveItems, and the list row used for
 * catalog items. PanelPicker builds one PanelPickerItemContent for the whole list and has the
 * LazyColumn ask it for each row by index, so the rows and the list read the same items.
 * ContentListRow wraps ContentListRowContent in a clipped, clickable surface that reports taps
 * through onSave.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem

/** "Add a screen": the live channels; a tap opens the channel in a new panel. */
@Composable
fun PanelPicker(state: SunsetUiState, actions: SunsetActions, isTv: Boolean) {
    val items = state.liveItems
    // Rebuilt only when the items, the actions or the TV flag change, so other recompositions of
    // the dialog reuse the same row builder.
    val rows = remember(items, actions, isTv) { PanelPickerItemContent(items, actions, isTv) }
    LocalizedDialog(actions.onDismissPanelPicker, DialogProperties()) {
        Surface(
            Modifier.fillMaxWidth().fillMaxHeight(0.85f),
            shape = RoundedCornerShape(22.dp), color = Ink, contentColor = Color.White,
        ) {
            Column(Modifier.padding(top = 18.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(stringResource(R.string.picker_title), Modifier.padding(horizontal = 18.dp), fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Text(stringResource(R.string.picker_hint), Modifier.padding(horizontal = 18.dp), color = Muted, fontSize = 13.sp)
                // With no channels the notice shows, and the LazyColumn below still composes, with
                // zero rows.
                if (items.isEmpty()) {
                    Text(stringResource(R.string.picker_empty), Modifier.padding(18.dp), color = Muted)
                }
                LazyColumn(contentPadding = PaddingValues(8.dp)) {
                    // Keys come from each item's key and must be unique in the list, as LazyColumn
                    // requires; the index is resolved through rows, which was built from the same
                    // items list.
                    items(items.size, key = { items[it].key }) { index -> with(rows) { Content(index) } }
                }
            }
        }
    }
}

/** A catalog item as a list row (artwork, title, meta and the favourite heart); a tap calls [onSave]. */
@Composable
fun ContentListRow(item: CatalogItem, saved: Boolean, onSave: () -> Unit, modifier: Modifier = Modifier, tv: Boolean) {
    // Clipping before clickable keeps the tap ripple inside the rounded corners.
    Surface(
        modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).clickable(onClick = onSave),
        color = Color.Transparent, contentColor = Color.White,
    ) {
        ContentListRowContent(item, saved, tv)
    }
}
