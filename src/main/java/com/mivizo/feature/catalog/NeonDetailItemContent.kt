/*
 * Renders one of five detail-screen pieces inside a lazy list item, picked by classId: a title
 * header, a synopsis, the "all categories" chip, the catalog refresh row, or an account info
 * panel. The three constructor slots are untyped, and each branch casts them to the types it
 * needs. A caller must pair each id with matching values, or the cast throws. Screen values are
 * read from SunsetUiState, and user actions go out through SunsetActions callbacks.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource
import com.mivizo.app.noche.R
import com.mivizo.core.Account
import com.mivizo.core.AccountInfo
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind

/**
 * state, item and base mean different things for each classId, and any id other than 0 to 3 falls
 * into the account panel branch.
 */
class NeonDetailItemContent(
    private val classId: Int,
    private val state: Any?,
    private val item: Any?,
    private val base: Any?,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        when (classId) {
            0 -> {
                // item supplies the kind label and the logo's fallback text, while base supplies
                // the logo key and the title used for tags; they need not be the same object.
                val item = item as CatalogItem
                val item1 = base as CatalogItem
                val state = state as SunsetUiState
                Column(Modifier.fillMaxWidth(0.6f), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
            Text(
                text = (if (item.kind == ContentKind.SERIES) "SERIE" else "PELÍCULA"),
                style = NType.caption.copy(color = NCyan, fontWeight = FontWeight.Bold, letterSpacing = 2.sp),
            )
            // Logo del título o, si no hay, el texto.
            TitleLogoOrText(itemKey = item1.key, logos = state.titleLogos, height = 84.dp, width = 420.dp) {
                Text(item.title)
            }
            // Spanish formatting is requested only when the language code is exactly "es".
            NMeta(item, HomeRows.titleTags(item1.title), spanish = state.language == "es")
        }
            }
            1 -> {
                val ficha = base as TmdbFicha?
                val item = item as CatalogItem
                val state = state as SunsetUiState
                // Blank strings count as missing, so a whitespace-only TMDB overview falls back to
                // the catalog plot even when TMDB is preferred.
                val tmdbSyn = ficha?.overview?.takeIf { it.isNotBlank() }
                val plot = item.plot?.takeIf { it.isNotBlank() }
            // Sinopsis de TMDB o del catálogo según la preferencia; si falta una, la otra.
            val descripcion = if (state.spanishSynopsis) tmdbSyn ?: plot else plot ?: tmdbSyn
            if (descripcion != null) {
                Text(
                    descripcion,
                    modifier = Modifier.fillMaxWidth(0.6f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 5,
                    style = NType.body.copy(color = NMuted),
                )
            } else {
                // Mientras carga, muestra "Cargando información…".
                val placeholder = if (state.detailsLoading) "Cargando información…" else stringResource(R.string.tv_no_synopsis)
                Text(
                    text = placeholder,
                    style = NType.caption.copy(color = NMuted.copy(alpha = 0.7f)),
                )
            }
            }
            2 -> {
                val item = item as SunsetActions
                val all = stringResource(R.string.live_all_categories)
                // The chip is selected only while no category is set, and clicking it passes null
                // to clear the filter.
                val allSel = (state as SunsetUiState).categoryId == null
                @Suppress("UNCHECKED_CAST")
                val base = base as Map<Any?, *>
                // base maps category ids to focus requesters; the null key holds this chip's
                // requester, and a missing entry leaves the chip without one.
                val allFr = base.get(null) as FocusRequester?
                NChip(all, sel = allSel, onClick = { item.onCategory(null) }, focusRequester = allFr)
            }
            3 -> {
                // base provides the refresh callback and item the row's focus requester.
                val base = base as SunsetActions
                @Suppress("UNCHECKED_CAST")
                val state = state as (Any?) -> Unit
                val item = item as FocusRequester
                NSettingRow("Actualizar catálogo", "Descarga de nuevo canales, películas y series", focusRequester = item, onClick = { base.onRefresh() })
            }
            else -> {
                // account and info may both be null, and then only the user row appears, showing a
                // dash unless demo mode is on.
                val state = state as SunsetUiState
                val account = item as Account?
                val info = base as AccountInfo?
                Column(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(NPanel).padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                val user = when {
                    // In demo mode this fixed label replaces any account username.
                    state.isDemo -> "Demostración"
                    else -> account?.credentials?.username ?: "—"
                }
                NInfo("Usuario", user)
                // Fecha de vencimiento en el formato medio del idioma.
                info?.expiresAtSeconds?.let { exp ->
                    val locale = java.util.Locale(state.language, if (state.language == "es") "MX" else "US")
                    val fmt = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, locale)
                    // Expiry is stored in epoch seconds, and multiplying by 1000L in Long gives
                    // the milliseconds Date expects; for example, 86_400 becomes 86_400_000, one
                    // day after the epoch.
                    val txt = fmt.format(java.util.Date(exp * 1000L))
                    NInfo("La cuenta vence", txt)
                }
                // The row appears only when a limit is known, and a missing active count reads as
                // 0; for example, max 2 shows "0 de 2 en uso".
                info?.maxConnections?.let { max ->
                    val activas = info.activeConnections ?: 0
                    NInfo("Conexiones", "$activas de $max en uso")
                }
                // El servidor predeterminado no se muestra.
                val server = account?.credentials?.serverUrl
                    ?.takeIf { !isPresetServer(it, state.presetServerUrl) }
                // No server row appears when the account has no server URL or when the URL matches
                // the preset.
                server?.let { NInfo(stringResource(R.string.login_server_label), it) }
                }
            }
        }
    }
}

/** Whether [url] is the preset provider address (trailing slashes and case aside). */
private fun isPresetServer(url: String, preset: String): Boolean =
    url.trimEnd('/').equals(preset.trimEnd('/'), ignoreCase = true)
