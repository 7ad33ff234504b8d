package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.delay

private suspend fun neonTvInitialFocus(
    layer: NLayer?,
    requester: FocusRequester,
    modal: Boolean,
    pending: MutableState<Boolean>,
    suppressed: Boolean,
    yieldToUser: Boolean,
) {
    // Registrar el primer candidato siempre, también en capas modales.
    layer?.let { it.firstCandidate = requester }
    // El foco inicial sólo lo pide una capa no modal, y una sola vez.
    if (modal || !pending.value) return
    // This is cleared before the suppressed check, so a suppressed request is used up and never
    // retried.
    pending.value = false
    if (suppressed) {
        return
    }
        // Si la capa ya tiene el foco en otro control montado, se respeta.
        if (yieldToUser && layer?.let { it.focused != null && it.focused in it.attachedCount.keys && it.focused != requester } == true) return
        // After a 120 ms pause the request is made once. If it throws, it is dropped.
        delay(120)
        try { requester.requestFocus() } catch (_: Throwable) {}
}
