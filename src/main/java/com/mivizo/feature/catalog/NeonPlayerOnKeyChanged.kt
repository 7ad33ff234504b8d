/*
 * Handles a key change: updates shared player state, then keeps a per-account current and previous
 * channel recall.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState

import com.mivizo.core.AdultContent
import com.mivizo.core.CatalogItem

/** 当前频道变化时的副作用：清除休眠与待播、刷新 OSD、刷节目单、记录上一个频道。 */
internal fun neonPlayerOnKeyChanged(
    currentKey: String?,
    live: Boolean,
    channel: CatalogItem?,
    actions: SunsetActions,
    accountId: String?,
    lastKey: MutableState<String?>,
    asleep: MutableState<Boolean>,
    pending: MutableState<Pending?>,
    osdToken: androidx.compose.runtime.MutableIntState,
    state: SunsetUiState,
    adultKeys: Set<String>,
    lastChannel: MutableState<CatalogItem?>,
) {
    val key = currentKey ?: return
    lastKey.value = key
    asleep.value = false
    // Only a request for this same key is dropped.
    if (pending.value?.target?.key == key) pending.value = null
    osdToken.intValue++
    if (live && channel != null) actions.onLoadEpg(channel)

    // Recall only changes for a live channel whose key matches, and not when an active parental
    // lock blocks adult content.
    val ch = channel.takeIf { live && it != null && it.key == key }?.takeIf {
        !state.parentalLock || !AdultContent.isAdult(it, adultKeys)
    }
    if (ch != null) {
        val cur = recallCurrent
        val prev = recallPrevious
        val (newCur, newPrev) =
            when {
                // An empty recall, or one from another account, starts fresh with no previous
                // channel.
                cur == null || cur.accountId != accountId -> ChannelRecall(accountId, ch) to null
                // Choosing the same channel again keeps the previous entry instead of overwriting
                // it.
                cur.item.key == ch.key -> cur to prev
                else -> ChannelRecall(accountId, ch) to cur
            }
        recallCurrent = newCur
        recallPrevious = newPrev
        // For example, switching from A to B makes B current and A the last channel.
        lastChannel.value = newPrev?.item
    }
}
