/*
 * Handles one callback value for a captured item and actions, with classId choosing the kind of
 * handling. The secondary constructor fixes kind 0, which builds a SunsetPlayerOnDispose object.
 */
package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem
import com.mivizo.player.SunsetPlayerOnDispose
import kotlin.jvm.functions.Function1

class ReportActionLambda(
    private val actions: SunsetActions,
    private val item: CatalogItem,
    private val classId: Int
) : Function1<Any?, Any?> {

    constructor(item: CatalogItem, actions: SunsetActions) : this(actions, item, 0)

    override fun invoke(value: Any?): Any? {
        // Kinds 1 and 2 behave the same: they report loss of poster focus and do nothing when
        // focus is gained. Each returns Unit.
        fun changedOnFocus(focused: Boolean) {
            if (!focused) {
                actions.onPosterFocus.invoke(item, false)
            }
        }

        fun changedOnFocusEnd(focused: Boolean) {
            if (!focused) {
                actions.onPosterFocus.invoke(item, false)
            }
        }

        fun changedOnLongPress(): SunsetPlayerOnDispose {
            // This only builds the object; nothing in actions is called at this point.
            return SunsetPlayerOnDispose(item, 14, actions)
        }

        fun changedOnReport(problem: ReportProblem): Boolean {
            // The report target is made from the item's key, title and kind. The result of
            // onReport must be a Boolean, or the cast throws.
            return actions.onReport
                .invoke(ReportTarget(item.key, item.title, item.kind), problem) as Boolean
        }
        return when (classId) {
            0 -> changedOnLongPress()
            1 -> changedOnFocus(value as Boolean)
            2 -> changedOnFocusEnd(value as Boolean)
            else -> changedOnReport(value as ReportProblem)
        }
    }
}
