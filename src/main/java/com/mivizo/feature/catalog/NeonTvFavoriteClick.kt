/*
 * Handles a click on a catalog item. An item already in the favorite keys, or an event in an event
 * category that has not started, gets a message and an event reminder. Any other item goes to
 * onFavorite. Each path can first mark focusFlag[0] and request focus, depending on focusOnRemove
 * or focusOnAdd.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.mivizo.core.CatalogItem

class NeonTvFavoriteClick(
    val focusOnRemove: Boolean,
    val focusFlag: BooleanArray,
    val showMessage: (String) -> Unit,
    val keyPresentMessage: String,
    val keyAbsentMessage: String,
    val actions: SunsetActions,
    val focusOnAdd: Boolean,
    val categoryNamesState: MutableState<Map<String, String>>,
    val favoriteKeysState: MutableState<Map<String, *>>,
    val focusRequester: androidx.compose.ui.focus.FocusRequester,
) : (CatalogItem) -> Unit {
    override fun invoke(item: CatalogItem) {
        // One clock reading feeds both the start-time lookup and the "not started yet" check, so
        // the two always agree.
        val now = System.currentTimeMillis()
        val slug = categoryNamesState.value[item.categoryId]
        val eventStartMs = HomeRows.eventStartMs(
            item.title,
            slug,
            item.addedSeconds,
            HomeRows.EVENT_ZONE,
            now,
        )
        // Only the presence of the key matters; the map's values are never read.
        val keyPresent = favoriteKeysState.value.containsKey(item.key)
        if (keyPresent) {
            if (focusOnRemove) {
                // focusFlag[0] is set before the request. runCatching discards any exception from
                // requestFocus, so the message and reminder still run.
                focusFlag[0] = true
                runCatching { focusRequester.requestFocus() }
            }
            showMessage("\u0007" + (if (keyPresent) keyPresentMessage else keyAbsentMessage))
            // When no start time could be derived, the reminder uses the click time instead.
            actions.onEventReminder(item, eventStartMs ?: now)
            return
        }
        // An event in an event category that has not started yet gets a reminder instead of a favorite.
        val bypassLock = eventStartMs != null &&
            now < eventStartMs &&
            HomeRows.isEventCategory(categoryNamesState.value[item.categoryId] ?: "")
        // For example, a null start, or a start at or before now, leaves bypassLock false, so the
        // item is added as a favorite.
        if (!bypassLock) {
            if (focusOnAdd) {
                focusFlag[0] = true
                runCatching { focusRequester.requestFocus() }
            }
            actions.onFavorite(item)
            return
        }
        if (focusOnRemove) {
            focusFlag[0] = true
            runCatching { focusRequester.requestFocus() }
        }
        // keyPresent is always false on this path, so keyAbsentMessage is the text shown.
        showMessage("\u0007" + (if (keyPresent) keyPresentMessage else keyAbsentMessage))
        actions.onEventReminder(item, eventStartMs ?: now)
    }
}
