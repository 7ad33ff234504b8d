/*
 * Builds the body of the phone's live-channel list as a composable lambda. Each call reads the
 * shared SunsetUiState and picks one of five outcomes: a loading placeholder, one of three empty
 * states, or a lazy column of the visible items. Every captured field except the list state is
 * passed into a remembered list-content lambda, so the column body is rebuilt only when one of
 * those values changes. Each branch opens and closes its own replace group, so switching branches
 * replaces the old subtree instead of reusing it.
 */
package com.mivizo.feature.catalog

import android.content.Context
import androidx.compose.foundation.layout.FillElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.room.RoomDatabaseKt
import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem

/** Contenido de la lista en vivo del teléfono: carga, estados vacíos o la lista de canales. */
class `SunsetAppUiKt$PhoneLive$6`(
    @JvmField val `$state`: SunsetUiState,
    @JvmField val `$listState`: LazyListState,
    @JvmField val `$preview`: CatalogItem,
    @JvmField val `$actions`: SunsetActions,
    @JvmField val `$sports`: Boolean,
    @JvmField val `$catName`: Map<*, *>,
    @JvmField val `$minute$delegate`: MutableState<*>,
    @JvmField val `$toastContext`: Context,
    @JvmField val `$alarmOff`: String,
    @JvmField val `$alarmOn`: String,
) : Function2<Any?, Any?, Any?> {

    /**
     * composerArg is the active composer and changedArg the change-flag integer. The result is
     * always Unit.
     */
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as ComposerImpl
        // When the flags report no changed input and the composer is skipping, the group is
        // skipped and the previous output is kept.
        if (((changedArg as Number).toInt() and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val state = `$state`
            val loading = state.loading
            val visibleItems: List<*> = state.visibleItems
            // The placeholder needs both conditions. If loading is true but items are already
            // visible, control falls through to the list, so it stays on screen while data
            // refreshes.
            if (loading && visibleItems.isEmpty()) {
                composer.startReplaceGroup(-294673900)
                SunsetAppUiKt.LoadingCards(6, composer, false)
                composer.end(false)
            } else {
                val empty = visibleItems.isEmpty()
                val query: String = state.query
                val categoryId: String? = state.categoryId
                // The favorites empty state needs no visible items, this fixed category id and a
                // blank query. For example, a query of "  " is blank and still shows this hint,
                // while "abc" falls through to the generic no-results message.
                if (empty && categoryId == "\u0001sunset:favoritos" && query.isBlank()) {
                    composer.startReplaceGroup(-294669388)
                    SunsetAppUiKt.EmptyState(
                        R.string.live_favorites_empty_title, R.string.live_favorites_empty_hint,
                        null, false, composer, 0, 12
                    )
                    composer.end(false)
                } else if (visibleItems.isEmpty() && categoryId == "\u0001sunset:alarmas" && query.isBlank()) {
                    // This is the alarms counterpart of the branch above, with the same three
                    // conditions against the alarms category id.
                    composer.startReplaceGroup(-294662993)
                    SunsetAppUiKt.EmptyState(
                        R.string.live_alarms_empty_title, R.string.phone_alarms_empty_hint,
                        null, false, composer, 0, 12
                    )
                    composer.end(false)
                } else if (visibleItems.isEmpty()) {
                    // Any other empty result lands here, such as a non-blank query or an ordinary
                    // category with no matches.
                    composer.startReplaceGroup(-294658982)
                    SunsetAppUiKt.EmptyState(R.string.no_results, R.string.no_results_hint, null, false, composer, 0, 12)
                    composer.end(false)
                } else {
                    composer.startReplaceGroup(-294653126)
                    val element: FillElement = SizeKt.FillWholeMaxSize
                    // Only the bottom side gets 16 of padding; the other sides stay at 0.
                    val contentPadding: PaddingValuesImpl =
                        OffsetKt.`PaddingValues_a9UjIt4$default`(0.0f, 0.0f, 0.0f, 16f, 7)
                    composer.startReplaceGroup(-294649964)
                    val actions = `$actions`
                    // All nine captured values are checked: objects by identity through
                    // changedInstance, the rest by equality through changed. Using `or` instead of
                    // `||` keeps every call running, because each one stores its argument for the
                    // next comparison.
                    val invalid = composer.changedInstance(state) or composer.changedInstance(`$preview`) or
                        composer.changed(actions) or composer.changed(`$sports`) or
                        composer.changedInstance(`$catName`) or composer.changed(`$minute$delegate`) or
                        composer.changedInstance(`$toastContext`) or composer.changed(`$alarmOff`) or
                        composer.changed(`$alarmOn`)
                    var listContent = composer.rememberedValue()
                    // The Empty sentinel means nothing has been remembered yet, as on first
                    // composition.
                    if (invalid || listContent == Composer.Companion.Empty) {
                        listContent = `SunsetAppUiKt$PhoneLive$6$$ExternalSyntheticLambda0`(
                            `$state`, `$preview`, actions, `$sports`, `$catName`,
                            `$toastContext`, `$alarmOff`, `$alarmOn`, `$minute$delegate`
                        )
                        composer.updateRememberedValue(listContent)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val content = listContent as LazyListScope.() -> Unit
                    // This closes the inner remember group before LazyColumn is emitted, so the
                    // list does not sit inside it.
                    composer.end(false)
                    // The caller's LazyListState is passed in, so scroll position is held outside
                    // this lambda and survives its recomposition.
                    RoomDatabaseKt.LazyColumn(
                        element, `$listState`, contentPadding, false, null, null, null, false, content,
                        composer, 390, 248
                    )
                    composer.end(false)
                }
            }
        }
        return Unit
    }
}
