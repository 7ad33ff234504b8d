/*
 * Draws one fixed home-list item chosen by classId: a search field (0), seven settings rows (1 to
 * 7), three category chips (8 to 10), a catalog sync notice (11) or, for any other id, a
 * full-width all-categories button. Each item reads its values from the SunsetUiState and reports
 * taps through SunsetActions callbacks. No state is changed here, so a toggle sends the negation
 * of the flag it was drawn with.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.mivizo.app.noche.R

/**
 * Content of one fixed item of the home screen list. [classId] selects the item: search box,
 * settings rows, category chips, catalog sync notice or the "all categories" button.
 */
internal class HomeScreenItemContent(
    private val classId: Int,
    private val actions: SunsetActions,
    private val state: SunsetUiState,
) {
    /**
     * Fixes classId to 12, which matches no numbered case, so an instance built this way always
     * draws the all-categories button.
     */
    constructor(actions: SunsetActions, state: SunsetUiState) : this(12, actions, state)

    @Composable
    fun invoke(scope: LazyItemScope) {
        when (classId) {
            // Shows state.query, sends edits to actions.onQuery and is inset 18 dp on each side.
            0 ->
                SearchField(
                    state.query,
                    actions.onQuery,
                    modifier = Modifier.padding(horizontal = 18.dp),
                )
            // Toggle pattern shared by ids 1, 2, 3, 5 and 7: the value switches between the on and
            // off strings, and the row is pinned while the flag is true. A tap sends the opposite
            // flag, so previewSound true sends false.
            1 ->
                NSettingRow(
                    title = stringResource(R.string.settings_preview_sound),
                    value = stringResource(if (state.previewSound) R.string.settings_preview_sound_on else R.string.settings_preview_sound_off),
                    pinned = state.previewSound,
                    onClick = { actions.onPreviewSound(!state.previewSound) },
                )
            // Same toggle pattern for gridPreview.
            2 ->
                NSettingRow(
                    title = stringResource(R.string.settings_grid_preview),
                    value = stringResource(if (state.gridPreview) R.string.settings_grid_preview_on else R.string.settings_grid_preview_off),
                    pinned = state.gridPreview,
                    onClick = { actions.onGridPreview(!state.gridPreview) },
                )
            // Same toggle pattern for hideScores.
            3 ->
                NSettingRow(
                    title = stringResource(R.string.settings_hide_scores),
                    value = stringResource(if (state.hideScores) R.string.settings_hide_scores_on else R.string.settings_hide_scores_off),
                    pinned = state.hideScores,
                    onClick = { actions.onHideScores(!state.hideScores) },
                )
            // Not a toggle: the row shows a chevron and fixed text, and the value wording depends
            // only on hasPin. A tap calls onEditPin with no arguments.
            4 ->
                NSettingRow(
                    title = "PIN de Bloqueo Parental",
                    value = if (state.hasPin) "Cambiar el PIN" else "Establecer el PIN",
                    chevron = true,
                    onClick = { actions.onEditPin() },
                )
            // Same toggle pattern for spanishSynopsis.
            5 ->
                NSettingRow(
                    title = stringResource(R.string.settings_spanish_synopsis),
                    value = stringResource(if (state.spanishSynopsis) R.string.settings_spanish_synopsis_on else R.string.settings_spanish_synopsis_off),
                    pinned = state.spanishSynopsis,
                    onClick = { actions.onSpanishSynopsis(!state.spanishSynopsis) },
                )
            // Only a language of exactly "en" shows English and switches to "es" on tap. Any other
            // value shows Español and switches to "en", so a null language or "fr" becomes "en".
            6 ->
                NSettingRow(
                    title = "Idioma",
                    value = if (state.language == "en") "English" else "Español",
                    chevron = true,
                    onClick = { actions.onLanguage(if (state.language == "en") "es" else "en") },
                )
            // Same toggle pattern for liveAutoPreview.
            7 ->
                NSettingRow(
                    title = stringResource(R.string.settings_live_auto_preview),
                    value = stringResource(if (state.liveAutoPreview) R.string.settings_live_auto_preview_on else R.string.settings_live_auto_preview_off),
                    pinned = state.liveAutoPreview,
                    onClick = { actions.onLiveAutoPreview(!state.liveAutoPreview) },
                )
            // Each chip is selected when state.categoryId equals the id it sends. A null id means
            // all categories: this chip is then selected and the fallback button is drawn as
            // primary, while any set id makes that button secondary.
            8 ->
                CategoryChip(
                    label = stringResource(R.string.all_categories),
                    selected = state.categoryId == null,
                    onClick = { actions.onCategory(null) },
                )
            // Sends the same id string as the favorites shelf's onMore, so both choose the same
            // category.
            9 ->
                CategoryChip(
                    label = stringResource(R.string.live_favorites),
                    selected = state.categoryId == "\u0001sunset:favoritos",
                    onClick = { actions.onCategory("\u0001sunset:favoritos") },
                )
            // Selected only when categoryId matches this exact string.
            10 ->
                CategoryChip(
                    label = stringResource(R.string.live_alarms),
                    selected = state.categoryId == "\u0001sunset:alarmas",
                    onClick = { actions.onCategory("\u0001sunset:alarmas") },
                )
            // Passes state.loading and the size of state.items, and hands actions.onRefresh
            // through unwrapped.
            11 ->
                CatalogSyncNotice(
                    loading = state.loading,
                    itemCount = state.items.size,
                    modifier = Modifier.padding(horizontal = 18.dp),
                    onRefresh = actions.onRefresh,
                )
            else ->
                BrandButton(
                    text = stringResource(R.string.all_categories),
                    onClick = { actions.onCategory(null) },
                    modifier = Modifier.fillMaxWidth(),
                    secondary = state.categoryId != null,
                )
        }
    }

}
