/*
 * Handles a tap on a RequestTitle. It finds the matching CatalogItem in the UI state by key, then
 * asks requestTap which action applies, passing the Boolean argument and whether an item was
 * found. Depending on the answer, it calls SunsetActions.onRequestTitle, the item callback f$1 or
 * the title callback f$2.
 */
package com.mivizo.feature.catalog


import com.mivizo.core.CatalogItem

public class `NeonTvUiKt$$ExternalSyntheticLambda93` : Function2<Any?, Any?, Any?> {
    @JvmField public val `f$0`: SunsetActions
    @JvmField public val `f$1`: Function1<CatalogItem, Unit>
    @JvmField public val `f$2`: Function1<RequestTitle, Unit>
    @JvmField public val `f$3`: SunsetUiState

    public constructor(sunsetActions: SunsetActions, function1: Function1<CatalogItem, Unit>, function12: Function1<RequestTitle, Unit>, sunsetUiState: SunsetUiState) {
        this.`f$0` = sunsetActions
        this.`f$1` = function1
        this.`f$2` = function12
        this.`f$3` = sunsetUiState
    }

    override fun invoke(obj: Any?, obj2: Any?): Any? {
        val requestTitle = obj as RequestTitle
        val zBooleanValue = obj2 as Boolean
        val inCatalogKey = requestTitle.inCatalogKey
        // Stays null when the title has no catalog key or when no item matches it.
        var obj3: CatalogItem? = null
        if (inCatalogKey != null) {
            // Looks up the catalog item the request title points to.
            var next: Any? = null
            // A linear scan that stops at the first item with an equal key, so if keys repeat, the
            // earliest item wins.
            val it2 = this.`f$3`.items.iterator()
            while (it2.hasNext()) {
                val candidate = it2.next()
                if ((candidate as CatalogItem).key == inCatalogKey) {
                    next = candidate
                    break
                }
            }
            obj3 = next as CatalogItem?
        }
        // The ordinal chooses the action. 0 calls onRequestTitle, 1 opens the found item, 2 calls
        // f$2, 3 does nothing, and any other value throws NoWhenBranchMatchedException.
        val i = requestTap(requestTitle, zBooleanValue, obj3 != null).ordinal
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    this.`f$2`.invoke(requestTitle)
                } else if (i != 3) {
                    throw NoWhenBranchMatchedException()
                }
            } else if (obj3 != null) {
                // Reached only when requestTap returns 1 and an item was found; a result of 1 with
                // no item does nothing.
                this.`f$1`.invoke(obj3)
            }
        } else {
            this.`f$0`.onRequestTitle.invoke(requestTitle)
        }
        return Unit
    }
}
