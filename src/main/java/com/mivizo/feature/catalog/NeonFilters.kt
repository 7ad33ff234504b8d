package com.mivizo.feature.catalog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem

internal class NeonFilters(
    private val state: SunsetUiState,
    private val openItem: (CatalogItem) -> Unit,
    private val message: String?,
    private val messageIsError: Boolean,
    private val actions: SunsetActions,
    private val onExit: () -> Unit,
    private val closeOverlay: () -> Unit,
    private val overlay: MutableState<NOverlay>,
    private val detail: MutableState<CatalogItem?>,
    private val notice: MutableState<String>,
    private val requestOptions: MutableState<RequestTitle?>,
) {
    @Composable
    operator fun invoke() {
        when (overlay.value) {
            // No overlay is active, so nothing is drawn.
            NOverlay.NONE -> Unit
/* pending: NeonSearch (tv-browse)
            NOverlay.SEARCH -> {
                // The search message is shown only while no detail item is open; otherwise search
                // gets null.
                val searchError = message.takeIf {
                    detail.value == null
                }
                NeonSearch(
                    state = state,
                    onOpenItem = openItem,
                    message = searchError,
                    messageIsError = messageIsError,
                    onSubmit = actions.onSearchNames,
                )
            }
*/
            NOverlay.EXIT -> NeonConfirm(
                question = stringResource(R.string.exit_confirm),
                action = stringResource(R.string.exit),
                onConfirm = onExit,
                onDismiss = closeOverlay,
            )
            NOverlay.LOGOUT -> NeonConfirm(
                question = stringResource(R.string.logout_confirm),
                action = stringResource(R.string.logout_action),
                onConfirm = remember(closeOverlay, actions) {
                    {
                        // The overlay is closed before logout runs, so the dialog is already
                        // dismissed when the logout action starts.
                        closeOverlay()
                        actions.onLogout()
                    }
                },
                onDismiss = closeOverlay,
                info = stringResource(R.string.logout_confirm_hint),
            )
            NOverlay.CLEAR -> {
                // stringResource is composable and cannot be called inside the click lambda, so
                // the text is read here and captured; it is also a remember key so a locale change
                // rebuilds the lambda.
                val done = stringResource(R.string.clear_history_done)
                NeonConfirm(
                    question = stringResource(R.string.clear_history_question),
                    action = stringResource(R.string.clear_history_action),
                    onConfirm = remember(closeOverlay, actions, done) {
                        {
                            closeOverlay()
                            actions.onClearHistory()
                            // The notice is set only after the history clear call returns.
                            notice.value = done
                        }
                    },
                    onDismiss = closeOverlay,
                    info = stringResource(R.string.clear_history_confirm),
                )
            }
            NOverlay.HELP -> NeonHelp(onDismiss = closeOverlay)
            // If no request is held, this overlay draws nothing even though it is selected.
            NOverlay.AVAILABILITY -> requestOptions.value?.let { request ->
                // Catalog entry the request refers to, if it is already in the catalog
                val item = remember(request.inCatalogKey, state.items) {
                    // Null when the request's key matches no catalog entry.
                    state.items.firstOrNull { entry -> entry.key == request.inCatalogKey }
                }
                NeonRequestOptions(
                    request = request,
                    items = state.requests,
                    catalog = catalogNameOf(request, item),
                    onCatalog = remember(closeOverlay, item, openItem) {
                        {
                            closeOverlay()
                            // When there is no matching entry, confirming only closes the overlay.
                            item?.let(openItem)
                        }
                    },
                    onAlternatives = remember(actions, request) {
                        { choice -> actions.onRequestAlternative(request, choice) }
                    },
                    onAlternative = closeOverlay,
                )
            }
            // The overlays drawn elsewhere, or not yet, draw nothing here.
            else -> Unit
        }
    }
}
