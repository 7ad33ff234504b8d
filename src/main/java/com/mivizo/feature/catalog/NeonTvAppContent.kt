package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.mivizo.player.PlaybackCoordinator

@Composable
fun NeonTvAppContent(
    state: SunsetUiState,
    actions: SunsetActions,
    onExit: () -> Unit,
    coordinator: PlaybackCoordinator,
    playerVisible: Boolean,
    onClosePlayer: () -> Unit,
) {
    Box(
        Modifier
            .fillMaxSize()
            .background(NInk),
        contentAlignment = Alignment.TopStart,
    ) {
        // Order matters: the stored-login splash must come before the login screen, since both
        // match a missing account outside demo mode.
        when {
            state.account == null && !state.isDemo && state.storedLogin && state.loading -> NeonSplash("Abriendo tu cuenta…", "Un momento.")
            state.account == null && !state.isDemo -> NeonLogin(state, actions, onExit)
            // The splash shows only while no items exist, so a reload with items keeps the shell.
            state.items.isEmpty() && state.loading -> NeonSplash(
                "Cargando catálogo…", "Descargando canales, películas y series. La primera vez puede tardar unos minutos.",
            )
            else -> NeonShell(state, actions, coordinator, playerVisible, onExit)
        }
        // Drawn after the main content, so the player, PIN and reminder sit on top of it.
        // pending: NeonPlayer (tv-player) -> if (playerVisible) NeonPlayer(state, actions, coordinator, onClosePlayer)
        if (state.pinMode != null) ClassicPin(state, actions)
        state.reminderDue?.let {
            NReminderBanner(it, actions.onReminderSeen, Modifier.align(Alignment.TopCenter).padding(top = 28.dp))
        }
    }
}
