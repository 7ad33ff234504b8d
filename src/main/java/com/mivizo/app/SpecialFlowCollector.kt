/*
 * Turns a stream of Preferences snapshots into a stream of single setting values. Each snapshot
 * given to emit is reduced to the one entry chosen by classId, and that value goes to the wrapped
 * collector.
 */
package com.mivizo.app

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Maps each preferences emission to the setting selected by `classId`, falling back to its default. */
private class SpecialFlowCollector(
    private val collector: FlowCollector<Any?>,
    private val settings: LocalSettings,
    private val classId: Int,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Because classId is fixed for each instance, every emission reads the same key. Any value
        // outside 0 to 11, negative included, falls to the Spanish synopsis branch.
        when (classId) {
            0 -> collector.emit(value[settings.languageKey] ?: "es")
            1 -> collector.emit(value[settings.largeTextKey] ?: true)
            2 -> collector.emit(value[settings.menuOpensOnFocusKey] ?: true)
            3 -> collector.emit(value[settings.gridPreviewKey] ?: true)
            // Entries 4 and 6 have no fallback, so null is forwarded when the key is absent.
            4 -> collector.emit(value[settings.lastAccountKey])
            5 -> collector.emit(value[settings.parentalKey] ?: true)
            6 -> collector.emit(value[settings.pinKey])
            7 -> collector.emit(value[settings.trailerPreviewsKey] ?: true)
            8 -> collector.emit(value[settings.previewSoundKey] ?: true)
            9 -> collector.emit(value[settings.hideScoresKey] ?: false)
            10 -> collector.emit(value[settings.eventRemindersKey] ?: "")
            11 -> collector.emit(value[settings.liveAutoPreviewKey] ?: true)
            else -> collector.emit(value[settings.spanishSynopsisKey] ?: true)
        }
    }
}
