/*
 * Writes the incoming value into the first state and then adjusts the second state, with kind
 * choosing both the value type and that follow-up write.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState

/** Writes a value into [first] and updates [second] to match; [kind] picks the value type. */
class StatePairUpdater(
    @JvmField val kind: Int,
    @JvmField val first: MutableState<*>,
    @JvmField val second: MutableState<*>,
) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        val other = second as MutableState<Any?>
        val target = first as MutableState<Any?>
        when (kind) {
            0 -> {
                val shown = value as Boolean
                target.value = shown
                // Only true clears the second state; false leaves it as it was.
                if (shown) {
                    other.value = null
                }
            }
            1 -> {
                val index = value as Int
                // The int indexes MultiLayout.entries, so it must be in range; the chosen layout
                // is also copied to rememberedLayout.
                target.value = MultiLayout.entries[index]
                rememberedLayout = target.value as MultiLayout
                other.value = PMode.NONE
            }
            else -> {
                val title = value as RequestTitle
                target.value = title
                other.value = NOverlay.AVAILABILITY
            }
        }
    }
}
