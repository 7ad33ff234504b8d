/*
 * Builds one event card for the home sports row. It looks up the item's category name, derives the
 * card's event data for the current time, and hands PhoneEventCard a details callback. It also
 * passes a reminder toggle, but only when that data has a start time.
 */
package com.mivizo.feature.catalog

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.mivizo.core.CatalogItem

@Composable
fun LazyItemScope.HomeEventItem(item: CatalogItem, eventCatName: Map<String, String>, state: SunsetUiState, minuteDelegate: State<Long>, actions: SunsetActions, toastContext: Context, alarmOff: String, alarmOn: String) {
    // e is null when the item's categoryId is not a key in eventCatName.
    val e = eventCatName[item.categoryId]
    val now = System.currentTimeMillis()
    // Reading the minute tick makes the card recompose once a minute.
    minuteDelegate.value
    // ev depends on the wall-clock now, so the minute-driven recomposition refreshes it.
    val ev = phoneEventOf(item, e, state, now)
    val showDetails = remember(actions, item) {
        {
            actions.onEventDetails(item)
        }
    }
    // When ev.startMs is null, toggleReminder is null and no reminder action is passed. The
    // remember call sits in the else branch, so it only runs once a start time exists.
    val toggleReminder = run {
        val t = ev.startMs
        if (t == null) null
        else run {
            remember(actions, item, t, toastContext, ev, alarmOff, alarmOn) {
                {
                    actions.onEventReminder(item, t)
                    // ev.reminder is captured before the toggle, so a card whose reminder was on
                    // shows alarmOff.
                    Toast.makeText(toastContext, if (ev.reminder) alarmOff else alarmOn, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
    PhoneEventCard(item, ev, state.hideScores, showDetails, toggleReminder, Modifier.width(230.dp))
}
