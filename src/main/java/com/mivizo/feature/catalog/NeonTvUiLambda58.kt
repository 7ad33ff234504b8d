/*
 * Holds one of three click handlers, chosen by the constructor that ran and recorded in classId,
 * with the captured values kept in seven untyped slots that invoke casts back. Handler 0 steps
 * back through login: it consumes a pending result, else cancels a QR login, else toggles a
 * Boolean state. Handler 1 locates an item's group and channel positions and switches the mode to
 * CHANNEL. Handler 2 computes an event start time and, when there is one, sends a text and
 * registers a reminder.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import com.mivizo.core.CatalogItem

internal class NeonTvUiLambda58 : Function0<Unit> {
    /**
     * Each constructor fills the slots in its own order, so the casts in a branch must match the
     * assignments of that branch's constructor.
     */
    private val classId: Int

    private val slot0: Any?
    private val slot1: Any?
    private val slot2: Any?
    private val slot3: Any?
    private val slot4: Any?
    private val slot5: Any?
    private val slot6: Any?

    constructor(
        ui: QrLoginUi?,
        actions: SunsetActions,
        state: MutableState<Int?>,
        state1: MutableState<String>,
        state2: MutableState<String>,
        state3: MutableState<Boolean>,
        state4: MutableIntState
    ) {
        this.classId = 0
        this.slot0 = ui
        this.slot1 = actions
        this.slot2 = state
        this.slot3 = state1
        this.slot4 = state2
        this.slot5 = state3
        this.slot6 = state4
    }

    constructor(
        lazy: Lazy<*>,
        item: CatalogItem?,
        map: Map<*, *>,
        s: String,
        state: MutableIntState,
        state1: MutableIntState,
        state2: MutableState<*>
    ) {
        // The int states are stored reversed: state, in slot6, receives the group index and
        // state1, in slot5, the channel index.
        this.classId = 1
        this.slot0 = lazy
        this.slot1 = item
        this.slot2 = state2
        this.slot3 = map
        this.slot4 = s
        this.slot5 = state1
        this.slot6 = state
    }

    constructor(
        item: CatalogItem,
        map: Map<*, *>,
        function: Function1<*, *>,
        state: SunsetUiState,
        s: String,
        s1: String,
        actions: SunsetActions
    ) {
        this.classId = 2
        this.slot0 = item
        this.slot1 = actions
        this.slot2 = map
        this.slot3 = function
        this.slot4 = state
        this.slot5 = s
        this.slot6 = s1
    }

    override operator fun invoke() {
        when (classId) {
            0 -> {
                val state = slot2 as MutableState<Int?>
                // A pending result is consumed first and nothing else runs: 0 copies slot3's text
                // into slot4's state, while any other value only clears it.
                if (state.value != null) {
                    val value = state.value
                    if (value != null && value == 0) {
                        (slot4 as MutableState<String>).value = (slot3 as MutableState<String>).value
                    }
                    state.value = null
                } else if (slot0 != null) {
                    val actions = slot1 as SunsetActions
                    actions.onQrLogin.invoke(false, null)
                } else {
                    // With neither a result nor a QR login, the Boolean flips; only the
                    // false-to-true step also sets the int state to 1.
                    val state1 = slot5 as MutableState<Boolean>
                    if (state1.value) {
                        state1.value = false
                    } else {
                        state1.value = true
                        (slot6 as MutableIntState).intValue = 1
                    }
                }
            }

            1 -> {
                val value = (slot0 as Lazy<List<Pair<String, List<CatalogItem>>>>).value
                val item = slot1 as CatalogItem?
                // Prefer the mapped category name; fall back to the raw id, or a dash when blank.
                val index2 = item?.let {
                    (slot3 as Map<String, String>)[it.categoryId] ?: it.categoryId.ifBlank { "—" }
                }
                val channelGroups = value
                // Example: groups News [a] and Sport [b, c] with category name Kids and key c give
                // no name match, so the key search picks 1 and c's position is 1. A null item
                // skips straight to the key search.
                var targetIndex = channelGroups.indexOfFirst { it.first == index2 }
                val player = slot4 as String
                if (targetIndex < 0) {
                    targetIndex = channelGroups.indexOfFirst { (_, channels) ->
                        channels.any { it.key == player }
                    }
                    if (targetIndex < 0) targetIndex = 0
                }
                (slot6 as MutableIntState).intValue = targetIndex
                var streamIndex = -1
                // With an empty group list, targetIndex is 0 but there is no group, so the channel
                // index falls back to 0 as well.
                val targetCi = channelGroups.getOrNull(targetIndex)
                if (targetCi != null) {
                    val channels = targetCi.second
                    for (ci in channels) {
                        if (ci.key == player) {
                            streamIndex = channels.indexOfFirst { it.key == player }
                            break
                        }
                    }
                }
                if (streamIndex < 0) {
                    streamIndex = 0
                }
                (slot5 as MutableIntState).intValue = streamIndex
                (slot2 as MutableState<PMode>).value = PMode.CHANNEL
            }

            else -> {
                val item = slot0 as CatalogItem
                val liveName = item.title
                val categoryKey = item.categoryKey
                // The lookup result is null when the map lacks the category key.
                val current = categoryKey.let { (slot2 as Map<String?, String>)[it] }
                val addedSeconds = item.addedSeconds
                val currentTimeMillis = System.currentTimeMillis()
                val epochMillis = HomeRows.eventStartMs(liveName, current, addedSeconds, HomeRows.EVENT_ZONE, currentTimeMillis)
                // If eventStartMs yields null, neither the text nor the reminder is sent.
                if (epochMillis != null) {
                    val every = epochMillis.toLong()
                    val state = slot4 as SunsetUiState
                    val key = item.key
                    // An existing reminder only decides whether slot5 or slot6 is appended to the
                    // text; onEventReminder runs with the item and start time in both cases.
                    val contains = state.eventReminders.containsKey(key)
                    if (contains) {
                        (slot3 as (String) -> Unit).invoke("\u0007" + slot5 as String)
                    } else {
                        (slot3 as (String) -> Unit).invoke("\u0007" + slot6 as String)
                    }
                    (slot1 as SunsetActions).onEventReminder.invoke(item, every)
                }
            }
        }
    }
}
