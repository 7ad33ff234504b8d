package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem


/** Reads from [state]: whether a key differs from the last live key, or when an item was last watched. */
class UiStateSelector(
    @JvmField val state: SunsetUiState,
    @JvmField val kind: Int,
) : (Any?) -> Any {

    override fun invoke(value: Any?): Any {
        return when (kind) {
            0 -> {
                val key = value as String
                // While lastLiveKey is null, every key counts as different.
                key != state.lastLiveKey
            }
            else -> {
                val item = value as CatalogItem
                val info: ResumeInfo? = state.resumeOf(item)
                // Items without resume info or progress give 0L.
                info?.progress?.updatedAtMs ?: 0L
            }
        }
    }
}
