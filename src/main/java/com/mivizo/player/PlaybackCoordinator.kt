/*
 * Manages the Media3 players behind a grid of cells. Each add first reserves a key slot in the
 * shared SessionPolicy under its monitor, then builds and prepares a player and wires listeners
 * that feed a per-key Meter. Every meter change flows through updatePanel into the panels and
 * metrics state flows, and failures go through fail into either a delayed RetryRunnable or a
 * visible error. Audio has one owner: the policy's selected key. The selected key alone gets
 * volume 1 and audio focus, and the other cells have their audio tracks disabled. Every public
 * method must run on the main looper, the same thread that delivers player, handler and focus
 * callbacks.
 */
package com.mivizo.player

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaCodec
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.compose.runtime.State
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.common.util.Log
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.extractor.DefaultExtractorsFactory
import com.mivizo.core.ContentKind
import com.mivizo.core.PlaybackRequest
import com.mivizo.core.WatchProgress
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Unidad única de verdad para la vida real de los reproductores.
 *
 * Crea, pausa o libera instancias de Media3 y, al recortar el límite, conserva las celdas que
 * todavía quepan dentro de él.
 */
class PlaybackCoordinator @Inject constructor(@param:ApplicationContext context: Context) {

    /**
     * Players, data sources and the audio manager are built from the application context, so none
     * of them keeps the caller's context alive.
     */
    private val appContext = context.applicationContext

    /**
     * The preferences are opened only when none are held yet, so later coordinators reuse the same
     * instance.
     */
    init {
        if (prefs == null) {
            prefs = appContext.applicationContext.getSharedPreferences("sunset_tracks", Context.MODE_PRIVATE)
        }
    }

    /**
     * The policy starts with a limit of 0, so add rejects every request with LIMIT until setLimits
     * has run. Its keys, limit and selectedAudio are read and written only while holding
     * policy.monitor.
     */
    internal val policy = SessionPolicy<LinkedHashSet<String>, String>(0)
    /**
     * Holds one meter for each live cell key. A meter lives exactly as long as its player:
     * closePlayer and stopAll drop it, and retry builds a fresh one for the new player.
     */
    internal val meters = LinkedHashMap<String, Meter>()
    /**
     * Internal so FocusChangeListener can read and filter cells. Every change assigns a whole new
     * list, so collectors always see a consistent snapshot.
     */
    internal val _panels = MutableStateFlow<List<PlaybackPanel>>(emptyList())
    val panels: StateFlow<List<PlaybackPanel>> = _panels.asStateFlow()
    /**
     * Always describes the cell that currently owns audio, or holds defaults when there is none.
     */
    private val _metrics = MutableStateFlow(PlaybackMetrics())
    val metrics: StateFlow<PlaybackMetrics> = _metrics.asStateFlow()

    /** A null notice clears the one shown. */
    internal val _notices = MutableSharedFlow<PlaybackNotice?>(extraBufferCapacity = 4)
    val notices: SharedFlow<PlaybackNotice?> = _notices

    /** True while a cell is still loading before its first frame. */
    val resolving: Flow<Boolean> =
            _panels.map { panels -> panels.any { it.isBuffering && !it.hasRenderedFrame } }.distinctUntilChanged()

    /** Incidencias de reproducción. */
    private val _incidents = MutableSharedFlow<PlaybackIncident>(extraBufferCapacity = 8)
    /**
     * tryEmit never suspends. Once eight incidents are buffered for a slow collector, further ones
     * are dropped, and with no collector at all they are discarded.
     */
    val incidents: SharedFlow<PlaybackIncident> = _incidents

    /**
     * Once true, play, add, autoRetry and canAddPanel all refuse new work.
     */
    internal var released: Boolean = false

    /** Límite del dispositivo; nunca menor que 1. */
    internal var deviceLimit: Int = 1

    /**
     * Kept only for reference; the effective limit is computed from the arguments inside
     * setLimits.
     */
    internal var accountLimit: Int? = null

    /**
     * Focus callbacks, the live stall watchdog and delayed retries all run through this handler.
     * They therefore share the main thread with the public methods, which is why panels, meters
     * and the focus sets need no locking.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Mientras está activo, ninguna celda suena. */
    private var previewMuted = false

    /**
     * Indica si el reproductor sigue siendo el de la celda con esa clave; así se descartan los
     * eventos de instancias ya sustituidas o liberadas.
     */
    internal fun isCurrent(
        key: String,
        player: ExoPlayer,
    ): Boolean {
        // Compares the player by identity, so listeners and posted runnables of a replaced player
        // stop acting even though a new player now has the same key.
        return _panels.value.any { it.request.key == key && it.player === player }
    }

    private val audioManager =
            appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /** Celdas pausadas por una pérdida permanente del foco de audio. */
    internal var pausedByLoss = emptySet<String>()

    /** Se conserva entre la pérdida transitoria y la vuelta del foco. */
    internal var resumeAfterFocus = emptySet<String>()

    /**
     * Set by ensureAudioFocus and the focus listener, and cleared by abandonAudioFocus and on
     * every loss. publishAudioState uses it to decide which cell is audible.
     */
    internal var hasAudioFocus = false

    /** Reintentos aplazados hasta recuperar el foco, con su número de intento. */
    internal val pendingRetry = mutableMapOf<String, Int>()
    /**
     * This must be declared before focusRequest, which reads it. Property initialisers run top to
     * bottom, so moving this line below focusRequest would leave null in the builder.
     */
    private val focusListener = FocusChangeListener(this)

    private val focusRequest: AudioFocusRequest? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // setWillPauseWhenDucked(true) makes the system deliver
                // AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK instead of lowering the volume itself. The
                // listener then pauses every cell.
                AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(
                                AudioAttributes.Builder()
                                        .setUsage(AudioAttributes.USAGE_MEDIA)
                                        .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                                        .build(),
                        )
                        .setOnAudioFocusChangeListener(focusListener, mainHandler)
                        .setWillPauseWhenDucked(true)
                        .build()
            } else {
                // Below API 26 there is no request object, and the deprecated stream-based calls
                // are used with the same listener.
                null
            }

    init {
        // Turns off Media3's logging for the whole process, since Log holds static state.
        Log.setLogLevel(Log.LOG_LEVEL_OFF)
    }

    /**
     * A single instance is shared by the media source factory of every player.
     */
    private val loadErrorPolicy = LoadErrorPolicy()

    /** Obtiene el foco de audio; tras el primer éxito ya no repite la llamada. */
    internal fun ensureAudioFocus(): Boolean {
        // Only a granted request is cached. After a denial the next call asks the system again.
        if (hasAudioFocus) return true
        val result =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && focusRequest != null) {
                    audioManager.requestAudioFocus(focusRequest)
                } else {
                    @Suppress("DEPRECATION")
                    audioManager.requestAudioFocus(
                            focusListener,
                            AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN,
                    )
                }
        return (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED).also { hasAudioFocus = it }
    }

    /**
     * Also clearing resumeAfterFocus keeps a later AUDIOFOCUS_GAIN from restarting cells after
     * focus was given up on purpose.
     */
    private fun abandonAudioFocus() {
        hasAudioFocus = false
        resumeAfterFocus = emptySet()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && focusRequest != null) {
            audioManager.abandonAudioFocusRequest(focusRequest)
        } else {
            @Suppress("DEPRECATION")
            audioManager.abandonAudioFocus(focusListener)
        }
    }

    /**
     * The limit is read under the monitor because setLimits writes it in the same block that trims
     * keys.
     */
    val maximumPanels: Int
        get() = synchronized(policy.monitor) { policy.limit }

    /**
     * This counts panels rather than reserved keys. A true value does not promise that add
     * succeeds, because blank or duplicate keys are still rejected.
     */
    val canAddPanel: Boolean
        get() = !released && _panels.value.size < synchronized(policy.monitor) { policy.limit }

    fun play(request: PlaybackRequest, previewMuted: Boolean): Boolean {
        requireMainThread()
        if (released) return false
        // Sustituye todas las celdas por la nueva.
        stopAll()
        this.previewMuted = previewMuted
        return add(request)
    }

    fun add(request: PlaybackRequest): Boolean {
        requireMainThread()
        // Blank input is rejected before any slot is reserved, so nothing has to be undone.
        if (released || request.uri.isNullOrBlank() || request.key.isBlank()) return false
        val key = request.key
        // For example, with limit 2 and keys [a, b], adding c gives LIMIT and adding a gives
        // DUPLICATE. Adding c when the keys are [a] reserves it, and a keeps audio because only
        // the first admitted key becomes selectedAudio.
        val admission =
                synchronized(policy.monitor) {
                    require(!key.isBlank()) { "Session key must not be blank" }
                    when {
                        key in policy.keys -> Admission(false, RejectionReason.DUPLICATE)
                        policy.keys.size >= policy.limit -> Admission(false, RejectionReason.LIMIT)
                        else -> {
                            policy.keys.add(key)
                            if (policy.selectedAudio == null) policy.selectedAudio = key
                            Admission(true, audioCommands = policy.audioTransition())
                        }
                    }
                }
        if (!admission.accepted) return false
        // Si la creación del reproductor falla, la plaza ya reservada en la política se libera.
        var created: ExoPlayer? = null
        try {
            // This object is configured with these fixed values and handed only to the second
            // DefaultDataSource.Factory below.
            val httpFactory = DefaultHttpDataSource.Factory()
            httpFactory.setUserAgent("SUNSET/1.0 Android Media3")
            httpFactory.setConnectTimeoutMs(10_000)
            httpFactory.setReadTimeoutMs(12_000)
            httpFactory.setAllowCrossProtocolRedirects(true)

            val live = request.kind == ContentKind.LIVE
            // En directo el búfer es fijo de 15 s; bajo demanda va de 10 a 30 s.
            val minBufferMs = if (live) 15_000 else 10_000
            val maxBufferMs = if (live) 15_000 else 30_000
            val defaultLoadControl =
                    DefaultLoadControl.Builder()
                            .setBufferDurationsMs(minBufferMs, maxBufferMs, 1500, 3000)
                            .build()

            // Permite recurrir a otro decodificador si el preferido falla.
            val defaultRenderersFactory = DefaultRenderersFactory(appContext)
            defaultRenderersFactory.setEnableDecoderFallback(true)

            val builder = ExoPlayer.Builder(appContext, defaultRenderersFactory)

            val defaultDataSourceFactory = DefaultDataSource.Factory(appContext)
            val defaultExtractorsFactory = DefaultExtractorsFactory()
            val defaultMediaSourceFactory =
                    DefaultMediaSourceFactory(defaultDataSourceFactory, defaultExtractorsFactory)

            val liveDataSourceFactory = DefaultDataSource.Factory(appContext, httpFactory)
            // This replaces the data source factory passed to the constructor, so loading goes
            // through the factory built with httpFactory.
            defaultMediaSourceFactory.setDataSourceFactory(liveDataSourceFactory)
            defaultMediaSourceFactory.setLoadErrorHandlingPolicy(loadErrorPolicy)
            builder.setMediaSourceFactory(defaultMediaSourceFactory)

            builder.setLoadControl(defaultLoadControl)
            builder.setSeekBackIncrementMs(10_000L)
            builder.setSeekForwardIncrementMs(10_000L)

            val player = builder.build()
            created = player
            // Every player starts silent. Only an Unmute command from applyAudio raises its volume
            // to 1.
            player.volume = 0f
            player.applyTo(live)
            // Passing false keeps Media3 from handling audio focus itself. The coordinator
            // requests and abandons focus on its own.
            player.setAudioAttributes(
                    androidx.media3.common.AudioAttributes.Builder()
                            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                            .build(),
                    false,
            )
            val meter = Meter(SystemClock.elapsedRealtime())
            meters[key] = meter
            // The panel is published before listeners are attached and prepare is called, so
            // isCurrent already holds for the player's earliest events.
            _panels.value = _panels.value + PlaybackPanel(request, player, false, false, null, false, false)

            val listener =
                    object : Player.Listener {
                        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                            // Only the audio-owning cell asks for focus when it starts. If focus
                            // is denied, it pauses itself instead of playing silently.
                            if (!playWhenReady || !isCurrent(key, player)) return
                            if (key == policy.getAudioKey() && !previewMuted) {
                                if (ensureAudioFocus()) {
                                    applyAudio(policy.selectAudio(key))
                                    publishAudioState()
                                } else {
                                    player.playWhenReady = false
                                }
                            }
                        }

                        override fun onPlaybackStateChanged(playbackState: Int) {
                            if (!isCurrent(key, player)) return
                            val now = SystemClock.elapsedRealtime()
                            val buffering = playbackState == Player.STATE_BUFFERING
                            // A stall counts as a rebuffer only after the first frame has been
                            // shown and while playback is wanted. Initial loading and buffering
                            // while paused are left out.
                            if (buffering && !meter.isBuffering && meter.hasRendered && player.playWhenReady) {
                                meter.rebufferCount++
                                meter.rebufferStartedMs = now
                            }
                            if (!buffering) {
                                val rebufferStarted = meter.rebufferStartedMs
                                if (rebufferStarted != null) {
                                    val stalledMs = now - rebufferStarted
                                    // Solo las recargas de al menos 4 s se registran como incidencia.
                                    if (stalledMs >= 4000L) {
                                        val playedSeconds = (meter.playedBeforeMs + now - meter.startedMs) / 1000
                                        val detail =
                                                "recarga de " + stalledMs / 1000 + " s \u00b7 colch\u00f3n " +
                                                        player.totalBufferedDuration / 1000 + " s"
                                        _incidents.tryEmit(
                                                PlaybackIncident(
                                                        0,
                                                        _panels.value.size,
                                                        meter.everRendered,
                                                        meter.retries,
                                                        meter.decoder,
                                                        playedSeconds,
                                                        detail,
                                                        "recarga",
                                                        key,
                                                ),
                                        )
                                    }
                                    // The total counts every stall, including the short ones that
                                    // raised no incident.
                                    meter.rebufferDurationMs += (now - rebufferStarted).coerceAtLeast(0L)
                                }
                                meter.rebufferStartedMs = null
                            }
                            // The watchdog is armed only for live streams that have shown a frame
                            // before, and only on the transition into buffering.
                            if (buffering && !meter.isBuffering && live && meter.everRendered) {
                                meter.bufferingSince = now
                                // Un directo que sigue cargando 12 s después se trata como fallo de red.
                                mainHandler.postDelayed(
                                        {
                                            if (isCurrent(key, player)) {
                                                val since = meter.bufferingSince
                                                // Matching since against now ties the check to the
                                                // episode that posted it. For example, buffering at
                                                // 100 s, recovering at 103 s and buffering again at
                                                // 105 s makes the 112 s check see 105 and skip; only
                                                // the 117 s check can fail the cell.
                                                if (since != null && since == now &&
                                                        player.playbackState == Player.STATE_BUFFERING &&
                                                        player.playWhenReady
                                                ) {
                                                    fail(key, player, meter, 2002, "sin datos 12 s", null)
                                                }
                                            }
                                        },
                                        12_000L,
                                )
                            }
                            if (!buffering) meter.bufferingSince = null
                            // This is updated last because the checks above compare against the
                            // previous buffering state.
                            meter.isBuffering = buffering
                            updatePanel(key, player, meter)
                            if (playbackState == Player.STATE_ENDED && live) {
                                // The end of a live stream is sent through fail with code 2000, so
                                // it follows the same retry and incident path as an error.
                                fail(key, player, meter, 2000, "fin de se\u00f1al en vivo", null)
                            }
                        }

                        override fun onPlayerError(error: PlaybackException) {
                            if (!isCurrent(key, player)) return
                            var cause: Throwable? = error.cause
                            var deepest: Throwable? = null
                            var httpStatus: Int? = null
                            var depth = 0
                            // Walks at most eight causes. The deepest cause names the detail, and
                            // the innermost HTTP status found is reported.
                            while (depth < 8 && cause != null) {
                                if (cause is HttpDataSource.InvalidResponseCodeException) {
                                    httpStatus = cause.responseCode
                                }
                                deepest = cause
                                cause = cause.cause
                                depth++
                            }
                            val detail =
                                    deepest?.let { root ->
                                        val codec = root as? MediaCodec.CodecException
                                        val codecInfo =
                                                if (codec != null) {
                                                    " codec=" + codec.errorCode + " recuperable=" +
                                                            codec.isRecoverable + " transitorio=" + codec.isTransient
                                                } else {
                                                    ""
                                                }
                                        val http = httpStatus?.let { " http=$it" } ?: ""
                                        // This produces text such as the exception's simple name
                                        // followed by " codec=… recuperable=… transitorio=…" for
                                        // codec errors, or " http=404" for HTTP errors.
                                        root.javaClass.simpleName + codecInfo + http
                                    }
                            fail(key, player, meter, error.errorCode, detail, error)
                        }

                        override fun onRenderedFirstFrame() {
                            if (!isCurrent(key, player)) return
                            // firstFrameMs is measured once per player, from startedMs. A retried
                            // cell gets a new meter and therefore a new measurement.
                            if (!meter.hasRendered) {
                                meter.firstFrameMs = SystemClock.elapsedRealtime() - meter.startedMs
                            }
                            meter.hasRendered = true
                            meter.everRendered = true
                            meter.frameAvailable = true
                            updatePanel(key, player, meter)
                        }

                        override fun onVideoSizeChanged(videoSize: VideoSize) {
                            if (!isCurrent(key, player)) return
                            // Zero or negative sizes are stored as null, so the metrics show
                            // "unknown" instead of 0.
                            meter.width = videoSize.width.takeIf { it > 0 }
                            meter.height = videoSize.height.takeIf { it > 0 }
                            meter.bitrate = player.videoFormat?.bitrate?.takeIf { it > 0 }
                            updatePanel(key, player, meter)
                        }
                    }
            player.addListener(listener)

            val analytics =
                    object : AnalyticsListener {
                        override fun onDroppedVideoFrames(
                            eventTime: AnalyticsListener.EventTime,
                            droppedFrames: Int,
                            elapsedMs: Long,
                        ) {
                            if (!isCurrent(key, player)) return
                            meter.droppedFrames += droppedFrames
                            updatePanel(key, player, meter)
                        }

                        override fun onVideoDecoderInitialized(
                            eventTime: AnalyticsListener.EventTime,
                            decoderName: String,
                            initializedTimestampMs: Long,
                            initializationDurationMs: Long,
                        ) {
                            if (!isCurrent(key, player)) return
                            // Solo se guarda un nombre corto con caracteres seguros.
                            val name = decoderName.take(120)
                            // The name is cut to 120 characters first. A name with any other
                            // character is dropped entirely, not trimmed further.
                            meter.decoder = if (Regex("[A-Za-z0-9_.:-]+").matches(name)) name else null
                            updatePanel(key, player, meter)
                        }
                    }
            player.addAnalyticsListener(analytics)

            // En directo se arranca en la posición por defecto, el borde vivo.
            val startAt = if (live) C.TIME_UNSET else request.startPositionMs.coerceAtLeast(0L)
            player.setMediaItem(MediaItem.fromUri(request.uri), startAt)

            // El audio se aplica antes de preparar.
            applyAudio(admission.audioCommands)
            publishAudioState()
            player.prepare()
            // For the audio-owning cell this fires onPlayWhenReadyChanged, which requests audio
            // focus.
            player.playWhenReady = true
            return true
        } catch (e: Exception) {
            created?.volume = 0f
            if (_panels.value.any { panel -> panel.request.key == key }) {
                closePlayer(key)
            } else {
                created?.release()
            }
            applyAudio(policy.remove(key))
            publishAudioState()
            return false
        }
    }

    /**
     * Records a failure on the meter, emits one incident, and then either schedules a retry or
     * leaves the error visible. Before the first frame, a cell sharing the grid may instead be
     * removed as a capacity failure.
     */
    private fun fail(
        key: String,
        player: ExoPlayer,
        meter: Meter,
        code: Int,
        detail: String?,
        error: PlaybackException?,
    ) {
        val now = SystemClock.elapsedRealtime()
        // The failure is dated from an ongoing rebuffer, otherwise from the buffering start,
        // otherwise now if a frame was shown, otherwise from the player's start.
        val stalledSince =
                meter.rebufferStartedMs ?: meter.bufferingSince ?: if (meter.hasRendered) now else meter.startedMs
        meter.frameAvailable = false
        meter.errorCode = code
        meter.isBuffering = false
        meter.bufferingSince = null
        meter.rebufferStartedMs?.let { meter.rebufferDurationMs += (now - it).coerceAtLeast(0L) }
        meter.rebufferStartedMs = null
        val everRendered = meter.everRendered
        val sinceStart = now - meter.startedMs
        // Un minuto de reproducción con imagen reinicia la cuenta de reintentos.
        val retries = if (meter.hasRendered && sinceStart >= 60_000L) 0 else meter.retries
        // An earlier failingSinceMs carries over unless this player has rendered for at least 15
        // s. This lets the 30 s window span several consecutive retries of the same cell.
        val failingSince =
                meter.failingSinceMs?.takeIf { !meter.hasRendered || sinceStart < 15_000L }
                        ?: minOf(stalledSince, now)
        meter.failingSinceMs = failingSince
        val failingFor = now - failingSince
        // Los fallos recuperables se reintentan durante 30 s; los transitorios del decodificador,
        // hasta dos veces y solo si ya hubo imagen.
        val shouldRetry =
                if (code in RetryPolicy.RETRYABLE) {
                    // For example, if the cell started failing at 0 s, retries are scheduled after
                    // 1.5 s, 3 s and then every 4 s until a failure reaches 30 s since then. The
                    // next failure becomes visible.
                    failingFor < 30_000L
                } else {
                    retries < 2 && everRendered && code in RetryPolicy.DECODER_TRANSIENT
                }

        // Con varias celdas, un decodificador sin recursos antes del primer cuadro indica falta de
        // capacidad (1100 y 1101: recursos insuficientes o reclamados).
        var capacityFailure = false
        // This applies only to errors that will not be retried, occur in a grid of several cells,
        // and come from a cell that never showed a frame.
        if (error != null && !shouldRetry && _panels.value.size > 1 && !everRendered) {
            if (error.errorCode == 4006) {
                capacityFailure = true
            } else if (error.errorCode == 4001) {
                var cause: Throwable? = error.cause
                var depth = 0
                while (depth < 8 && cause != null) {
                    if (cause is MediaCodec.CodecException && (cause.errorCode == 1100 || cause.errorCode == 1101)) {
                        capacityFailure = true
                        break
                    }
                    cause = cause.cause
                    depth++
                }
            }
        }

        val outcome = if (shouldRetry) "reintento" else if (capacityFailure) "capacidad" else "error visible"
        var httpStatus: Int? = null
        // Unlike the listener's walk, this one stops at the first HTTP status it meets.
        if (error != null) {
            var cause: Throwable? = error.cause
            var depth = 0
            while (depth < 8 && cause != null) {
                if (cause is HttpDataSource.InvalidResponseCodeException) {
                    httpStatus = cause.responseCode
                    break
                }
                cause = cause.cause
                depth++
            }
        }
        _incidents.tryEmit(
                PlaybackIncident(
                        code,
                        _panels.value.size,
                        everRendered,
                        retries,
                        meter.decoder,
                        (meter.playedBeforeMs + now - meter.startedMs) / 1000,
                        detail,
                        outcome,
                        key,
                        httpStatus,
                ),
        )
        if (shouldRetry) {
            val attempt = retries + 1
            meter.retrying = true
            updatePanel(key, player, meter)
            // Decoder faults wait 2.5 s and then 5 s. Other faults wait 1.5 s, then 3 s, then 4 s
            // for every later attempt.
            val delayMs =
                    if (code in RetryPolicy.DECODER_TRANSIENT) {
                        if (attempt <= 1) 2500L else 5000L
                    } else {
                        when {
                            attempt <= 1 -> 1500L
                            attempt == 2 -> 3000L
                            else -> 4000L
                        }
                    }
            // The runnable keeps this player, so if the cell has been replaced or removed by then,
            // nothing runs.
            mainHandler.postDelayed(RetryRunnable(this, key, player, attempt), delayMs)
        } else {
            updatePanel(key, player, meter)
            if (capacityFailure) {
                // Removal is posted, so it runs after the current listener callback has returned,
                // and only if the same player is still current.
                mainHandler.post { if (isCurrent(key, player)) remove(key) }
            }
        }
    }

    /**
     * MuteAll silences every cell. Unmute raises only the named cell, is ignored in preview mode,
     * and pauses that cell when focus cannot be obtained.
     */
    internal fun applyAudio(commands: List<AudioCommand>) {
        for (command in commands) {
            when (command) {
                AudioCommand.MuteAll -> muteAll()
                is AudioCommand.Unmute -> {
                    if (previewMuted) continue
                    val player = _panels.value.firstOrNull { it.request.key == command.key }?.player
                    if (ensureAudioFocus()) {
                        player?.volume = 1f
                    } else {
                        player?.playWhenReady = false
                    }
                }
            }
        }
    }

    /**
     * Runs the delayed retry that fail scheduled, or defers or drops it if the cell is paused.
     */
    internal fun autoRetry(key: String, retries: Int) {
        if (released) return
        val panel = _panels.value.firstOrNull { it.request.key == key } ?: return
        val player = panel.player
        if (!player.playWhenReady) {
            // Pausada a la espera del foco: el reintento se aplaza hasta recuperarlo.
            if (key in resumeAfterFocus) {
                pendingRetry[key] = retries
                return
            }
            meters[key]?.retrying = false
            val meter = meters[key] ?: return
            updatePanel(key, player, meter)
            return
        }
        android.util.Log.i(
                "SunsetPlayer",
                "reintento autom\u00e1tico " + retries + " tras c\u00f3digo " + meters[key]?.errorCode,
        )
        // These values are read before retry, because retry closes the old meter and creates a new
        // one.
        val panelCount = _panels.value.size
        val failingSince = meters[key]?.failingSinceMs
        // The attempt count and the failing start are copied onto the new meter, so the limits in
        // fail apply across players rather than restarting.
        if (retry(key)) {
            meters[key]?.let {
                it.retries = retries
                it.failingSinceMs = failingSince
            }
        } else {
            _incidents.tryEmit(
                    PlaybackIncident(
                            0,
                            panelCount,
                            true,
                            retries,
                            null,
                            0L,
                            "no se pudo reconstruir la celda",
                            "reintento fallido",
                    ),
            )
        }
    }

    /**
     * Drops the panel, meter and pending state, then releases the player. This does not touch the
     * policy, so callers must also call policy.remove.
     */
    private fun closePlayer(key: String) {
        pendingRetry.remove(key)
        val panel = _panels.value.firstOrNull { it.request.key == key } ?: return
        pausedByLoss = pausedByLoss - key
        _panels.value = _panels.value.filter { it.request.key != key }
        meters.remove(key)
        val player = panel.player
        player.volume = 0f
        player.release()
    }

    internal fun muteAll() {
        for (panel in _panels.value) {
            panel.player.volume = 0f
        }
    }

    /**
     * An explicit pause also clears every automatic-resume mark and any pending retry, so a later
     * focus gain will not restart this cell.
     */
    fun pause(key: String) {
        requireMainThread()
        val panel = _panels.value.firstOrNull { it.request.key == key } ?: return
        val player = panel.player
        player.playWhenReady = false
        resumeAfterFocus = resumeAfterFocus - key
        pausedByLoss = pausedByLoss - key
        pendingRetry.remove(key)
        val meter = meters[key]
        if (meter != null && meter.retrying) {
            meter.retrying = false
            updatePanel(key, player, meter)
        }
    }

    fun position(key: String): Pair<Long, Long>? {
        requireMainThread()
        val panel = _panels.value.firstOrNull { it.request.key == key } ?: return null
        val player = panel.player
        val position = player.currentPosition.coerceAtLeast(0L)
        // A duration that is still unknown or not positive is reported as 0.
        val duration = player.duration.takeIf { it > 0L } ?: 0L
        return Pair(position, duration)
    }

    /**
     * Reports position and duration of every non-live panel with a known duration. It reads
     * panels.value, so callers from effects and onDispose always see the current list.
     */
    fun savePositions(onSavePosition: ((WatchProgress) -> Unit)?) {
        panels.value
            .filter { it.request.kind != ContentKind.LIVE }
            .forEach { panel ->
                val position = position(panel.request.key)
                if (position != null) {
                    val positionMs = position.first
                    val durationMs = position.second
                    // A save needs a known positive duration. For example, a pair of (90000, 0) is
                    // skipped, while (90000, 5400000) yields a WatchProgress with the current
                    // wall-clock time.
                    if (durationMs > 0L) {
                        onSavePosition?.invoke(
                            WatchProgress(panel.request.key, positionMs, durationMs, System.currentTimeMillis()),
                        )
                    }
                }
            }
    }

    /** Saves the positions, stops every panel and then runs onClose. */
    fun close(onClose: () -> Unit, onSavePosition: ((WatchProgress) -> Unit)?) {
        savePositions(onSavePosition)
        stopAll()
        onClose()
    }

    /** Clears a shown companion-audio failure. */
    fun dismissFailedAudio() {
        _notices.tryEmit(null)
    }

    /**
     * Focus is abandoned as soon as the grid is empty. A cell is marked audible only if it owns
     * audio, focus is held and preview mode is off.
     */
    internal fun publishAudioState() {
        if (_panels.value.isEmpty() && hasAudioFocus) {
            abandonAudioFocus()
        }
        _panels.value =
                _panels.value.map { panel ->
                    panel.copy(
                            isAudible = !previewMuted && hasAudioFocus && panel.request.key == policy.getAudioKey(),
                    )
                }
        // Con varias celdas, solo la seleccionada decodifica audio.
        val current = _panels.value
        for (panel in current) {
            // For example, in a grid of three cells with audio on b, cells a and c get their audio
            // track type disabled. A single cell always keeps its audio.
            val keepAudio = current.size <= 1 || panel.request.key == policy.getAudioKey()
            val parameters = panel.player.trackSelectionParameters
            val disableAudio = !keepAudio
            // Parameters are reassigned only when the disabled state actually changes, which
            // avoids needless track reselection.
            if ((C.TRACK_TYPE_AUDIO in parameters.disabledTrackTypes) != disableAudio) {
                panel.player.trackSelectionParameters =
                        parameters.buildUpon().setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, disableAudio).build()
            }
        }
        publishMetrics()
    }

    private fun publishMetrics() {
        val meter = policy.getAudioKey()?.let { meters[it] }
        val metrics =
                if (meter != null) {
                    val ongoingRebufferMs =
                            meter.rebufferStartedMs?.let { SystemClock.elapsedRealtime() - it } ?: 0L
                    PlaybackMetrics(
                            meter.firstFrameMs,
                            meter.rebufferCount,
                            meter.rebufferDurationMs + ongoingRebufferMs,
                            meter.droppedFrames,
                            meter.width,
                            meter.height,
                            meter.bitrate,
                            meter.decoder,
                            meter.errorCode,
                            meter.isBuffering,
                    )
                } else {
                    PlaybackMetrics()
                }
        _metrics.value = metrics
    }

    fun remove(key: String) {
        requireMainThread()
        if (_panels.value.none { it.request.key == key }) return
        // Everything is muted first. The commands from policy.remove then unmute whichever cell
        // now owns audio.
        muteAll()
        closePlayer(key)
        applyAudio(policy.remove(key))
        publishAudioState()
    }

    fun resumeIfPausedByLoss(key: String) {
        requireMainThread()
        if (key !in pausedByLoss) return
        pausedByLoss = pausedByLoss - key
        // play() sets playWhenReady, so if this cell owns audio, onPlayWhenReadyChanged requests
        // focus again.
        _panels.value.firstOrNull { it.request.key == key }?.player?.play()
    }

    /**
     * Rebuilds a cell with a new player at the same place in the grid. Live content restarts at
     * its default position. On-demand content restarts at the old player's position.
     */
    fun retry(key: String): Boolean {
        requireMainThread()
        val index = _panels.value.indexOfFirst { it.request.key == key }
        val previous = _panels.value.getOrNull(index) ?: return false
        val request = previous.request
        val position = if (request.kind == ContentKind.LIVE) 0L else previous.player.currentPosition
        val replacement =
                PlaybackRequest(
                        request.key,
                        request.title,
                        request.uri,
                        request.kind,
                        position.coerceAtLeast(0L),
                        request.isDemo,
                )
        val everRendered = meters[key]?.everRendered == true
        val wasAudioOwner = policy.getAudioKey() == key
        // playedBeforeMs adds the time elapsed since the old player started to its carried-over time.
        val playedBeforeMs = meters[key]?.let { it.playedBeforeMs + SystemClock.elapsedRealtime() - it.startedMs } ?: 0L
        // remove frees the key before add runs, so the replacement cannot be rejected as a
        // duplicate. It can still be rejected as LIMIT if the limit has dropped.
        remove(key)
        val added = add(replacement)
        if (added) {
            meters[key]?.let {
                it.everRendered = everRendered
                it.playedBeforeMs = playedBeforeMs
            }
            // La celda recreada vuelve a su posición original en la malla.
            val current = _panels.value
            // For example, retrying a in [a, b, c] first leaves [b, c, a], and moving the last
            // entry back to index 0 gives [a, b, c].
            if (index >= 0 && index < current.size && current.last().request.key == key) {
                val reordered = current.dropLast(1).toMutableList()
                reordered.add(index, current.last())
                _panels.value = reordered
            }
            // add hands audio to a new key only when no key is selected. This call gives audio
            // back if the rebuilt cell held it before.
            if (wasAudioOwner) {
                selectAudio(key)
            }
        }
        return added
    }

    fun selectAudio(key: String) {
        requireMainThread()
        applyAudio(policy.selectAudio(key))
        // Cells paused by a permanent focus loss start again only once focus is held.
        if (pausedByLoss.isNotEmpty() && hasAudioFocus) {
            val toResume = pausedByLoss
            pausedByLoss = emptySet()
            _panels.value.filter { it.request.key in toResume }.forEach { it.player.play() }
        }
        publishAudioState()
    }

    /**
     * Sets the policy limit from both limits, keeps the first keys that fit, and closes the rest.
     */
    fun setLimits(accountLimit: Int?, deviceLimit: Int) {
        requireMainThread()
        this.accountLimit = accountLimit
        this.deviceLimit = if (deviceLimit >= 1) deviceLimit else 1
        val evicted: List<String>
        val commands: List<AudioCommand>
        synchronized(policy.monitor) {
            policy.limit = SessionPolicy.safeCapacity(accountLimit, deviceLimit)
            val kept = policy.keys.take(policy.limit).toMutableSet()
            val selected = policy.selectedAudio
            // Con dos o más plazas, la celda audible se conserva en lugar de la última.
            if (policy.limit >= 2 && selected != null && selected !in kept) {
                kept.remove(kept.last())
                kept.add(selected)
            }
            // Evicted keys are listed newest first, which is the order in which they are closed.
            evicted = policy.keys.filter { it !in kept }.asReversed()
            policy.keys.removeAll(evicted.toSet())
            if (policy.selectedAudio !in policy.keys) {
                policy.selectedAudio = policy.keys.firstOrNull()
            }
            commands = policy.audioTransition()
        }
        muteAll()
        for (key in evicted) {
            closePlayer(key)
        }
        applyAudio(commands)
        publishAudioState()
    }

    fun setPreviewMode(previewMuted: Boolean) {
        requireMainThread()
        this.previewMuted = previewMuted
        muteAll()
        if (previewMuted) {
            // Entering preview mode gives up focus. Leaving it does not request focus here; that
            // happens when a cell needs audio.
            abandonAudioFocus()
        }
        val audioKey = policy.getAudioKey()
        if (audioKey != null) {
            applyAudio(policy.selectAudio(audioKey))
        }
        publishAudioState()
    }

    fun stopAll() {
        requireMainThread()
        val commands =
                synchronized(policy.monitor) {
                    policy.keys.clear()
                    policy.selectedAudio = null
                    listOf(AudioCommand.MuteAll)
                }
        applyAudio(commands)
        val previous = _panels.value
        _panels.value = emptyList()
        meters.clear()
        pendingRetry.clear()
        pausedByLoss = emptySet()
        // Every player is stopped before any is released.
        for (panel in previous) {
            panel.player.volume = 0f
            panel.player.stop()
        }
        for (panel in previous) {
            panel.player.release()
        }
        abandonAudioFocus()
        previewMuted = false
        _metrics.value = PlaybackMetrics()
    }

    fun togglePlayPause(key: String) {
        requireMainThread()
        val panel = _panels.value.firstOrNull { it.request.key == key } ?: return
        val player = panel.player
        // A cell that is waiting for a transient focus loss to end goes to pause instead, which
        // also clears its automatic resume.
        if (!player.playWhenReady && key !in resumeAfterFocus) {
            pausedByLoss = pausedByLoss - key
            player.play()
        } else {
            pause(key)
        }
    }

    internal fun updatePanel(key: String, player: ExoPlayer, meter: Meter) {
        // Events from replaced players are ignored, so a stale meter cannot overwrite the panel of
        // a newer player.
        if (!isCurrent(key, player)) return
        _panels.value =
                _panels.value.map { panel ->
                    if (panel.request.key == key) {
                        panel.copy(
                                isBuffering = meter.isBuffering,
                                errorCode = meter.errorCode,
                                hasRenderedFrame = meter.frameAvailable,
                                retrying = meter.retrying,
                        )
                    } else {
                        panel
                    }
                }
        publishMetrics()
    }

    /** Medidas de calidad de una celda. */
    internal class Meter(val startedMs: Long) {
        /**
         * Measurements for one player. hasRendered is per player, while everRendered and
         * playedBeforeMs are copied onto the next meter when the cell is retried.
         */
        var bitrate: Int? = null
        /**
         * Start of the current buffering episode. The live stall watchdog compares against it.
         */
        var bufferingSince: Long? = null
        var decoder: String? = null
        var droppedFrames: Int = 0
        var errorCode: Int? = null
        var everRendered: Boolean = false
        /**
         * Start of the current run of failures. fail uses it for the 30 s retry window.
         */
        var failingSinceMs: Long? = null
        var firstFrameMs: Long? = null
        var frameAvailable: Boolean = false
        var hasRendered: Boolean = false
        var height: Int? = null
        var isBuffering: Boolean = false
        var playedBeforeMs: Long = 0L
        var rebufferCount: Int = 0
        var rebufferDurationMs: Long = 0L
        /**
         * Start of a stall that happened after the first frame. It is null when there is no stall.
         */
        var rebufferStartedMs: Long? = null
        var retries: Int = 0
        var retrying: Boolean = false
        var width: Int? = null
    }

    companion object {
        fun requireMainThread() {
            // All state is confined to the main thread. Calling from any other thread throws
            // IllegalStateException.
            check(Looper.myLooper() == Looper.getMainLooper()) { "PlaybackCoordinator requires the main looper" }
        }
    }
}

/** Saves the positions of the coordinator's panels through the callback the state holds now. */
fun savePositions(coordinator: PlaybackCoordinator, onSavePosition: State<((WatchProgress) -> Unit)?>) {
    coordinator.savePositions(onSavePosition.value)
}
