/*
 * Hosts the whole Compose UI in one activity and ties Android lifecycle callbacks to the shared
 * MainViewModel and its PlaybackCoordinator. onCreate wraps SunsetApp in the chosen theme,
 * status-bar styling, a capped font scale and a dialog for failed companion audio; SunsetApp reads
 * the mutable-state fields declared here. onStop and onStart work as a pair: onStop saves an
 * interrupted phone playback and stops playback, and onStart resumes it or reopens its detail. Key
 * dispatch takes Back while a trailer is open and absorbs focus errors, recreating the activity
 * when they repeat. Critical memory trims shed one playback panel, and leaving the app tries
 * picture-in-picture.
 */
package com.mivizo.app

import android.app.Activity
import android.app.PictureInPictureParams
import android.app.UiModeManager
import android.content.ComponentCallbacks2
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.util.Rational
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Density
import androidx.core.view.WindowCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.mivizo.app.noche.R
import com.mivizo.core.ContentKind
import com.mivizo.feature.catalog.ReportTarget
import com.mivizo.feature.catalog.ScBg
import com.mivizo.feature.catalog.MemoryPressure
import com.mivizo.player.PlaybackCoordinator
import com.mivizo.player.PlaybackNotice
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient

/**
 * With the base class given explicitly, Hilt generates Hilt_MainActivity extending
 * ComponentActivity, and this class extends that generated class to receive injection.
 */
@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    /**
     * Activity-scoped ViewModel that is kept across recreate(), so fields such as interrupted and
     * detailToReopen survive the recreation done for focus recovery.
     */
    val model: MainViewModel by viewModels()
    /**
     * These fields are Compose state, so writes here recompose whatever SunsetApp reads from them;
     * pipMode is written only by onPictureInPictureModeChanged, which also reads its previous
     * value to detect leaving PiP.
     */
    internal var pipMode by mutableStateOf(false)
    internal var showIntro by mutableStateOf(!Prefs.introPlayed)   // solo la 1ª vez
    internal var showWelcome by mutableStateOf(false)
    internal var showPinOffer by mutableStateOf(false)
    internal var askLanguage by mutableStateOf(false)
    internal var notices by mutableStateOf<List<Notice>>(emptyList())
    internal var noticeTick by mutableStateOf(0)
    internal val noticesClient by lazy { NoticesClient() }
    internal var renewalDays by mutableStateOf<Int?>(null) // aviso de renovación de cuenta
    /**
     * Incremented on every onStart and never reset here, so it counts starts for this activity
     * instance only.
     */
    internal var foregrounds by mutableStateOf(0)
    /**
     * Lazy, so the preferences file is opened only when first read.
     */
    val boot: SharedPreferences by lazy { getSharedPreferences("sunset_boot", MODE_PRIVATE) }
    // The full intro plays until version 115 of it was seen to the end (onIntroDone); after that a short one.
    internal val fullIntro by lazy { boot.getInt("intro_version", 0) != 115 }
    /**
     * A non-null value means the fullscreen trailer is open; dispatchKeyEvent clears it when Back
     * is released.
     */
    internal var trailerId by mutableStateOf<String?>(null)  // tráiler fullscreen sobre el detalle
    internal var playerReport by mutableStateOf<ReportTarget?>(null)
    internal var playerLandscape by mutableStateOf(false)
    /**
     * Last launched update check; checkForUpdates skips while it is still active.
     */
    private var updateCheckJob: Job? = null

    internal val updater by lazy { AppUpdater(context = applicationContext) }

    // Instantes de los fallos de foco recientes (ventana de 4 s).
    private val focusFailures = ArrayDeque<Long>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkForUpdates()

        // Registered with the activity as lifecycle owner, so the dispatcher enables it only while
        // the activity is started and removes it on destroy.
        onBackPressedDispatcher.addCallback(this, MainActivityOnCreate1(this))
        setContent {
            // Starts as SYSTEM until the preferences flow emits, and collection pauses while the
            // activity is below STARTED.
            val theme by model.prefs.themeFlow.collectAsStateWithLifecycle(Prefs.ThemeChoice.SYSTEM)
            val dark =
                when (theme) {
                    Prefs.ThemeChoice.LIGHT -> false
                    Prefs.ThemeChoice.DARK -> true
                    Prefs.ThemeChoice.SYSTEM -> isSystemInDarkTheme()
                }
            com.mivizo.feature.catalog.SunsetTheme(darkTheme = dark) {
                // La barra de estado acompaña al tema elegido (claro/oscuro).
                val view = LocalView.current
                // SideEffect runs after every successful recomposition, so the status bar follows
                // theme changes; isAppearanceLightStatusBars set to !dark asks for dark icons on
                // the light theme.
                SideEffect {
                    (view.context as? Activity)?.window?.let { w ->
                        w.statusBarColor = android.graphics.Color.TRANSPARENT
                        WindowCompat.getInsetsController(w, view).isAppearanceLightStatusBars = !dark
                    }
                }
                // En teléfono la escala de fuente se limita a 1.3 para evitar desbordes con la
                // fuente grande del sistema.
                val density = LocalDensity.current
                // Only fontScale changes and density stays as it is. For example, a phone with a
                // system scale of 1.5 gets 1.3 and one at 1.0 keeps 1.0, while a TV keeps 1.5.
                val adjusted =
                    Density(
                        density = density.density,
                        fontScale = if (isTv()) density.fontScale else minOf(density.fontScale, 1.3f),
                    )
                CompositionLocalProvider(LocalDensity provides adjusted) {
                    Box(Modifier.fillMaxSize().background(ScBg)) {
                        // The intro, the update screen, the prompts and the trailer are drawn by
                        // MainActivityContent, which SunsetApp feeds.
                        SunsetApp(this@MainActivity)
                        // Aviso cuando falló la descarga del audio acompañante.
                        model.coordinator.notices
                            .collectAsStateWithLifecycle(initialValue = null)
                            .value
                            ?.takeIf { it == PlaybackNotice.COMPANION_AUDIO_FAILED }
                            ?.let {
                                // Shown only while the latest notice is COMPANION_AUDIO_FAILED;
                                // null before the first emission, and any other notice, show
                                // nothing. Both dismissing the dialog and pressing OK call
                                // dismissFailedAudio.
                                AlertDialog(
                                    onDismissRequest = { model.coordinator.dismissFailedAudio() },
                                    title = { Text(stringResource(R.string.audio_download_failed_title)) },
                                    text = { Text(stringResource(R.string.audio_download_failed_body)) },
                                    confirmButton = {
                                        TextButton(onClick = { model.coordinator.dismissFailedAudio() }) {
                                            Text(stringResource(R.string.modal_ok))
                                        }
                                    },
                                )
                            }
                    }
                }
            }
        }
    }

    /**
     * Returning true marks the key event as consumed, so neither the views nor the back dispatcher
     * see it.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Con el tráiler abierto, Atrás solo lo cierra.
        if (trailerId != null && event.keyCode == KeyEvent.KEYCODE_BACK) {
            // Both DOWN and UP are swallowed so Back never reaches the dispatcher, which would
            // close the layer below the trailer. The trailer closes only on UP.
            if (event.action == KeyEvent.ACTION_UP) trailerId = null
            return true
        }
        // Only IllegalStateExceptions whose message mentions focus are absorbed here, because
        // "ocus" matches both "Focus" and "focus"; any other exception is rethrown unchanged.
        return try {
            super.dispatchKeyEvent(event)
        } catch (e: IllegalStateException) {
            val message = e.message ?: ""
            if (!message.contains("focusedChild") && !message.contains("ocus")) throw e
            Log.w("SunsetFocus", "foco roto en ${event.keyCode}", e)
            // Only ACTION_DOWN is counted, so one key press (DOWN then UP) adds at most one
            // failure.
            if (event.action == KeyEvent.ACTION_DOWN) {
                val now = SystemClock.elapsedRealtime()
                focusFailures.addLast(now)
                // Keeps only failures from the last 4 s. For example, failures at 1000 ms and 3500
                // ms leave two entries and the activity is recreated; failures at 1000 ms and 6000
                // ms drop the first (5000 > 4000), leaving one, so the recovery handler is tried.
                while (focusFailures.isNotEmpty() && now - focusFailures.first() > 4000L) {
                    focusFailures.removeFirst()
                }
                CrashReporter.breadcrumb("foco roto (${focusFailures.size}) tecla=${event.keyCode}")
                CrashReporter.recordNonFatal(application, e, 1)
                // Dos fallos seguidos o sin rescate disponible: se recrea la actividad.
                if (focusFailures.size >= 2) {
                    focusFailures.clear()
                    recreate()
                } else {
                    // A null handler, or one that throws, counts as not recovered and leads to
                    // recreate().
                    val recovered =
                        com.mivizo.feature.catalog.FocusRecovery.handler?.let { handler ->
                            runCatching { handler() }.isSuccess
                        } ?: false
                    if (!recovered) recreate()
                }
            }
            // The failing event is consumed whether or not recovery ran.
            true
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // Records the moment of leaving PiP only on a true-to-false transition; onStop reads it to
        // tell the PiP exit apart from a real interruption.
        if (pipMode && !isInPictureInPictureMode) leftPipAtMs = SystemClock.elapsedRealtime()
        pipMode = isInPictureInPictureMode
    }

    override fun onResume() {
        super.onResume()
        // Volvió de conceder el permiso de instalación: la actualización lista ya no lo espera.
        val state = updater._state
        val ready = state.value as? UpdateState.Ready
        if (ready != null && ready.needsPermission && updater.canInstall()) {
            state.value = ready.copy(needsPermission = false)
        }
        // This does nothing unless the updater is Idle and no check is running, so repeated
        // resumes do not stack checks.
        checkForUpdates()
    }

    override fun onStart() {
        super.onStart()
        CrashReporter.foreground(this, true)
        with(model) {
            inForeground = true
            maybeCheckRequests()
            pruneExpiredEvents()
            // Revalida la cuenta al volver al frente, como mucho cada 10 minutos.
            val account = mutableState.value.account
            // Skipped with no account, in demo mode, or while another operation is active.
            if (account != null && !mutableState.value.isDemo && operation?.isActive != true) {
                val startedAt = SystemClock.elapsedRealtime()
                val lastValidatedAt = lastValidatedMs
                // A zero timestamp means no validation has been recorded yet, and this path never
                // starts one. For example, last validation at 100000 ms and now 700000 ms gives
                // 600000 ms, exactly 10 minutes, so it revalidates.
                if (lastValidatedAt != 0L && startedAt - lastValidatedAt >= 10 * 60_000L) {
                    lastValidatedMs = startedAt
                    // Captured before launching, so reconcileEvents receives the generation that
                    // was current when this check began.
                    val validationGeneration = generation
                    operation =
                        viewModelScope.launch {
                            refreshServerBackedEvents(account = account, now = startedAt) {
                                reconcileEvents(validationGeneration, account)
                            }
                        }
                }
            }
        }
        foregrounds++
        // En teléfono, al volver al frente se retoma el video interrumpido o se reabre su ficha.
        if (!isTv()) {
            // interrupted is cleared before the account check, so a saved interruption is used at
            // most once even when it is then ignored.
            model.interrupted?.let { interrupted ->
                model.interrupted = null
                val state = model.mutableState.value
                if (state.account != null || state.isDemo) {
                    val elapsed = SystemClock.elapsedRealtime() - interrupted.atMs
                    val detail = interrupted.detail
                    // More than 1800000 ms away goes to the detail page; 30 minutes or less
                    // resumes at the saved position.
                    if (elapsed > 30 * 60_000L) {
                        model.detailToReopen = detail                          // pasó mucho: directo a la ficha
                        model.reopenDetailAfterPlayback()
                    } else {
                        model.play(interrupted.item, interrupted.positionMs)   // el reproductor reemplaza al detalle
                        model.detailToReopen = detail                          // y al cerrar, vuelve el detalle
                    }
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        CrashReporter.foreground(this, false)
        val player = model.playerVisible.value
        // Haber salido de PiP hace menos de 2 s no cuenta como interrupción.
        val leavingPip = SystemClock.elapsedRealtime() - leftPipAtMs < 2000L
        // Video en curso en teléfono: anota qué se veía y dónde, para retomarlo al volver.
        var interruptedSaved = false
        if (!isTv() && player && !leavingPip && model.mutablePlayer.value) {
            val coordinator = model.coordinator
            // Only a single-panel session is saved; multiscreen sessions are not resumed.
            val panel = coordinator.panels.value.singleOrNull()
            if (panel != null) {
                val key = panel.request.key
                // The key is looked up first in the catalog items, then in the last series
                // episodes, then in the episode-progress items; if none match, nothing is saved.
                val item =
                    model.mutableState.value.items.firstOrNull { it.key == key }
                        ?: model.lastSeriesEpisodes.firstOrNull { it.item.key == key }?.item
                        ?: model.episodeProgressItems.firstOrNull { it.key == key }
                if (item != null) {
                    val positionMs =
                        if (item.kind != ContentKind.LIVE) coordinator.position(key)?.first ?: 0L else 0L
                    model.interrupted =
                        MainViewModel.Interrupted(
                            item = item,
                            positionMs = positionMs,
                            atMs = SystemClock.elapsedRealtime(),
                            detail = model.detailToReopen,
                        )
                    interruptedSaved = true
                }
            }
        }
        with(model) {
            // Progress is saved before playback stops, so the position is still available.
            saveCurrentProgress()
            stopPlayback()
        }
        // When a phone player was showing but no interruption was saved, the detail is reopened
        // now instead of in onStart.
        if (player && !isTv() && !interruptedSaved) model.reopenDetailAfterPlayback()
        model.inForeground = false
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Every trim callback updates the shared MemoryPressure level and count, whatever the
        // level.
        MemoryPressure.level = level
        MemoryPressure.count++
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            CrashReporter.breadcrumb(
                "memoria baja nivel=$level celdas=${model.coordinator.panels.value.size}",
            )
        }
        // Presión crítica en un dispositivo justo: suelta una pantalla (como mucho cada 20 s),
        // la última que no lleva el audio, y baja el límite de pantallas a las que quedan.
        if (model.tightDevice && level == TRIM_MEMORY_RUNNING_CRITICAL) {
            // At most one panel is shed per 20 s; lastMemoryShed is updated only when a panel is
            // actually removed.
            val shedAt = SystemClock.elapsedRealtime()
            if (shedAt - model.lastMemoryShed >= 20_000L) {
                val coordinator = model.coordinator
                PlaybackCoordinator.requireMainThread()
                val panels = coordinator._panels.value
                if (!coordinator.released && panels.size >= 2) {
                    val victim =
                        panels.lastOrNull { it.request.key != coordinator.policy.audioKey } ?: panels.last()
                    coordinator.remove(victim.request.key)
                    // Lowers the device limit to the panels that remain, never below 1. For
                    // example, three panels with a device limit of 4 drop to two panels and a
                    // limit of min(4, 2) = 2.
                    coordinator.setLimits(
                        coordinator.accountLimit,
                        minOf(coordinator.deviceLimit, coordinator._panels.value.size.coerceAtLeast(1)),
                    )
                    coordinator._notices.tryEmit(PlaybackNotice.DEVICE_CAPACITY_REDUCED)
                    model.lastMemoryShed = shedAt
                    CrashReporter.breadcrumb(
                        "multipantalla: memoria crítica, se quitó una pantalla"
                    )
                }
            }
        }
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // Called when the user leaves through Home or a similar action; enterPip decides whether
        // PiP applies.
        enterPip()
    }

    private var leftPipAtMs = 0L

    /**
     * The UI mode is queried on every call instead of being cached.
     */
    fun isTv(): Boolean =
        getSystemService(UI_MODE_SERVICE).let { (it as UiModeManager).currentModeType } ==
            Configuration.UI_MODE_TYPE_TELEVISION

    /**
     * Picture-in-picture parameters need API 26 (O), hence the SDK check. The remaining checks
     * require the feature, a visible player and exactly one panel.
     */
    fun enterPip() {
        // Solo en teléfono y con una única pantalla en reproducción.
        if (!isTv() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            packageManager.hasSystemFeature(android.content.pm.PackageManager.FEATURE_PICTURE_IN_PICTURE) &&
            model.playerVisible.value && model.coordinator.panels.value.size == 1
        ) {
            try {
                enterPictureInPictureMode(
                    PictureInPictureParams.Builder()
                        .setAspectRatio(Rational(16, 9)) // PiP siempre horizontal
                        .build(),
                )
            } catch (_: Exception) {
            }
        }
    }

    // ── Chequeo de actualización ──
    fun checkForUpdates() {
        // No lanza otro chequeo si hay uno en curso o el actualizador no está inactivo.
        if (updateCheckJob?.isActive == true || updater.state.value != UpdateState.Idle) return
        // Launched in lifecycleScope, so a check still running is cancelled when the activity is
        // destroyed.
        updateCheckJob = lifecycleScope.launch {
            updater.check()
        }
    }
}
