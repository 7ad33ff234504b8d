/*
 * Draws the activity's whole screen from three observed states and from flags read off
 * MainActivity. One base layer is picked in priority order: intro, then the update screen (only
 * while the player is hidden), then the bare PiP video, then the TV or phone app. On the app
 * branch, prompts and the phone player are emitted after the base into the same Box, so later ones
 * draw above earlier ones. Their guards make the PIN offer, renewal, notice, language and welcome
 * prompts exclude one another. User choices go back through the activity's callbacks or the
 * constructor lambdas.
 */
package com.mivizo.app

import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.mivizo.app.noche.R
import com.mivizo.feature.catalog.NeonLanguagePrompt
import com.mivizo.feature.catalog.NeonNoticePrompt
import com.mivizo.feature.catalog.NeonPinOffer
import com.mivizo.feature.catalog.NeonRenewalPrompt
import com.mivizo.feature.catalog.NeonTvApp
import com.mivizo.feature.catalog.NeonWelcome
import com.mivizo.feature.catalog.PhoneLanguagePrompt
import com.mivizo.feature.catalog.PhoneNoticePrompt
import com.mivizo.feature.catalog.PhoneRenewalPrompt
import com.mivizo.feature.catalog.PhoneReportSheet
import com.mivizo.feature.catalog.SunsetActions
import com.mivizo.feature.catalog.SunsetAppUi
import com.mivizo.feature.catalog.SunsetUiState
import com.mivizo.player.SunsetPlayer
import com.mivizo.player.SunsetVideoSurface
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Contenido de la actividad: la intro, la pantalla de actualizacion o el video en PiP;
 * si no, la app de TV o de celular con sus avisos encima. El trailer va arriba de todo.
 */
internal class MainActivityContent(
    private val activity: MainActivity,
    private val actions: SunsetActions,
    private val expiresAt: Long?,
    private val closeRenewal: () -> Unit,
    private val notice: Notice?,
    private val closeNotice: (Notice) -> Unit,
    private val pickLanguage: (String) -> Unit,
    private val showPlayerState: State<Boolean>,
    private val uiState: State<SunsetUiState>,
    private val updateState: State<UpdateState>,
) {
    /**
     * The invoke operator lets the holder call this instance like a composable function.
     * Everything it draws comes from the three State objects plus the activity's properties and
     * callbacks.
     */
    @Composable
    operator fun invoke() {
        // The dark scheme is fixed here and does not follow the system theme; the Surface below
        // repeats the scheme's background value as its own color.
        MaterialTheme(
            colorScheme = darkColorScheme(
                primary = Color(0xFF00F0FF),
                onPrimary = Color(0xFF0A0A0F),
                secondary = Color(0xFFFF2D95),
                background = Color(0xFF0A0A0F),
                onBackground = Color.White,
                surface = Color(0xFF16161E),
                onSurface = Color.White,
            ),
        ) {
            Surface(modifier = Modifier.fillMaxSize(), color = Color(0xFF0A0A0F), contentColor = Color.White) {
                // TopStart alignment stacks every child from the top-left, so draw order alone
                // decides which overlay covers which.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                    // Reading through delegates calls .value inside this scope, so a change to the
                    // UI state, player flag or update state recomposes this Box.
                    val state by uiState
                    val showPlayer by showPlayerState
                    val update by updateState
                    if (activity.showIntro) {
                        // The second argument is true only when there is an account or a load in
                        // progress and still no items, e.g. loading with an empty list gives true,
                        // while any loaded item gives false.
                        SunsetIntro(
                            !activity.fullIntro,
                            (state.account != null || state.loading) && state.items.isEmpty(),
                        ) { activity.onIntroDone() }
                    } else if (update != UpdateState.Idle && !showPlayer) {
                        // The player check means an update that arrives during playback waits, and
                        // the update screen only replaces the app once the player flag turns
                        // false.
                        UpdateScreen(activity.updater, activity) { activity.onUpdateDone() }
                    } else if (activity.pipMode) {
                        // ventanita de PiP: solo el reproductor llenando la ventanita
                        activity.model.coordinator.panels.collectAsStateWithLifecycle().value.firstOrNull()?.let { panel ->
                            SunsetVideoSurface(panel, Modifier.fillMaxSize())
                        }
                    } else {
                        // TV gets NeonTvApp, which receives the playing flag itself; the phone
                        // player is drawn separately further down.
                        if (activity.isTv()) {
                            NeonTvApp(
                                state = state,
                                actions = actions,
                                coordinator = activity.model.coordinator,
                                playing = showPlayer,
                                onExit = { activity.onExitTv() },
                                onClosePlayer = { activity.onCloseTvPlayer() },
                                hasTrailer = activity.trailerId != null,
                            )
                        } else {
                            // Only the phone UI is inset by safeDrawing; the TV app is laid out
                            // edge to edge.
                            Box(Modifier.fillMaxSize().windowInsetsPadding(WindowInsets.safeDrawing)) {
                                SunsetAppUi(
                                    state,
                                    actions,
                                    activity.model.coordinator,
                                    activity.isTv(),
                                    activity.trailerId != null,
                                )
                            }
                        }
                        // Shown only on TV, and only when no welcome, language prompt, player or
                        // PIN mode is active.
                        if (activity.isTv() && activity.showPinOffer && !activity.showWelcome && !activity.askLanguage && !showPlayer && state.pinMode == null) {
                            // Accepting runs the dismiss handler first and then onPinAccept, so
                            // the offer is always closed before the accept step runs.
                            val onDecline = { activity.onPinDismiss() }
                            NeonPinOffer(
                                onAccept = {
                                    onDecline()
                                    activity.onPinAccept()
                                },
                                onDecline = onDecline,
                            )
                        }
                        val renewalDays = activity.renewalDays
                        // expiresAt is taken as seconds and multiplied by 1000 for Date, e.g.
                        // 1_700_000_000 becomes 1_700_000_000_000 ms; Locale.US keeps the
                        // day/month/year digits unlocalized.
                        if (renewalDays != null && expiresAt != null && !activity.showIntro && !activity.askLanguage && !activity.showWelcome && !activity.showPinOffer && !showPlayer && state.pinMode == null) {
                            // avisa cuando la cuenta vence pronto
                            val expiryText = SimpleDateFormat("dd/MM/yyyy", Locale.US)
                                .format(Date(expiresAt * 1000))
                            if (activity.isTv()) NeonRenewalPrompt(renewalDays, expiryText) { closeRenewal() }
                            else PhoneRenewalPrompt(renewalDays, expiryText) { closeRenewal() }
                        }
                        // hasRenewal checks only the renewal data, not the visibility guards, so
                        // the notice stays hidden even while the renewal prompt itself is held
                        // back by the intro, a prompt or the player.
                        val hasRenewal = renewalDays != null && expiresAt != null
                        if (notice != null && !hasRenewal && !activity.showIntro && !activity.askLanguage && !activity.showWelcome && !activity.showPinOffer && !showPlayer && state.pinMode == null) {
                            // el aviso general solo aparece si no hay aviso de renovacion
                            val text = notice!!.text; val title = notice!!.title
                            // Keyed on closeNotice and notice, the same close lambda is reused
                            // across recompositions until either one changes.
                            val onClose = remember(closeNotice, notice) { { closeNotice(notice!!) } }
                            if (activity.isTv()) NeonNoticePrompt(title, text, onClose)
                            else PhoneNoticePrompt(title, text, onClose)
                        }
                        // Unlike the other prompts, this guard does not check pinMode.
                        if (activity.askLanguage && !activity.showIntro && !showPlayer) {
                            if (activity.isTv()) NeonLanguagePrompt(state.language, pickLanguage)
                            else PhoneLanguagePrompt(state.language, pickLanguage)
                        }
                        // The TV welcome waits for the language prompt to close and for the player
                        // to be hidden.
                        if (activity.isTv() && activity.showWelcome && !activity.askLanguage && !showPlayer) NeonWelcome { activity.onWelcome() }
                        // Phones only. The favorite flag reads panels.value directly instead of
                        // collecting it, so it updates only when something else recomposes this
                        // scope. The favorite callback acts only when an item in state.items has
                        // the same key as the request.
                        if (showPlayer && !activity.isTv()) {
                            // Minimizing enters PiP only on phones at API 26 or later that
                            // report the picture-in-picture feature. The next-episode label is
                            // null when state.nextEpisode is null; next and the end of playback
                            // both go on to the next episode (or close).
                            SunsetPlayer(
                                activity.model.coordinator,
                                Modifier.fillMaxSize().background(Color.Black).windowInsetsPadding(WindowInsets.safeDrawing),
                                { activity.onClosePlayer() },
                                { if (!activity.isTv() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                    && activity.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
                                ) activity.onPip() },
                                { activity.model.saveProgress(it, false) },
                                activity.model::openPanelPicker,
                                { request -> state.items.firstOrNull { it.key == request.key }?.let(activity.model::favorite) },
                                { activity.onRewind() },
                                activity.model.coordinator.panels.value.any { it.request.key in state.favorites },
                                state.nextEpisode?.let { next ->
                                    stringResource(R.string.player_next_episode, next.season, next.number)
                                },
                                { activity.onNext() },
                                { activity.onNext() },
                            )
                        }
                        // The report sheet shares the phone-player guard and comes after the
                        // player, so it draws over it; it appears only while playerReport is
                        // non-null, with onSend remembered per activity and report target.
                        if (showPlayer && !activity.isTv()) {
                            activity.playerReport?.let { active ->
                                PhoneReportSheet(
                                    target = active,
                                    onSend = remember(activity, active) { { reason -> activity.onReport(active, reason) } },
                                    onDismiss = { activity.onReportClose() },
                                )
                            }
                        }
                        // Runs on the first composition of this branch and again on each change of
                        // showPlayer. Leaving the branch for the intro, update or PiP cancels it,
                        // so coming back reports the current value again even if it did not
                        // change.
                        LaunchedEffect(showPlayer) {
                            activity.onPlayingChanged(showPlayer)
                        }
                    }
                    // This sits outside the base-layer if/else chain, so the trailer is drawn in
                    // every branch, including the intro, the update screen and PiP.
                    activity.trailerId?.let { id ->
                        // justo arriba de todo (despues del reproductor y la intro)
                        SunsetTrailer(videoId = id, onClose = { activity.onTrailerClose() })
                    }
                }
            }
        }
    }
}
