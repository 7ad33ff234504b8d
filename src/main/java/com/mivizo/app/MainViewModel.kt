package com.mivizo.app

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.mivizo.app.noche.R
import com.mivizo.core.Account
import com.mivizo.core.AdultContent
import com.mivizo.core.CatalogItem
import com.mivizo.core.CatalogSnapshot
import com.mivizo.core.ContentDetails
import com.mivizo.core.ContentKind
import com.mivizo.core.CatalogRefresh
import com.mivizo.core.EpgEntry
import com.mivizo.core.Episode
import com.mivizo.core.ProgressIndex
import com.mivizo.core.ProviderFailure
import com.mivizo.core.ServerUrlInput
import com.mivizo.core.WatchProgress
import com.mivizo.data.provider.SunsetRepository
import com.mivizo.data.provider.catalog
import com.mivizo.data.provider.details
import com.mivizo.data.provider.epg
import com.mivizo.feature.catalog.DeviceMemory
import com.mivizo.feature.catalog.EventReminder
import com.mivizo.feature.catalog.HomeRows
import com.mivizo.feature.catalog.PosterFocus
import com.mivizo.feature.catalog.QrLoginUi
import com.mivizo.feature.catalog.ReportProblem
import com.mivizo.feature.catalog.ReportTarget
import com.mivizo.feature.catalog.RequestAsk
import com.mivizo.feature.catalog.RequestCatalog
import com.mivizo.feature.catalog.RequestTitle
import com.mivizo.feature.catalog.RequestsState
import com.mivizo.feature.catalog.SearchAlso
import com.mivizo.feature.catalog.SunsetSection
import com.mivizo.feature.catalog.SunsetUiState
import com.mivizo.feature.catalog.TrendRow
import com.mivizo.player.PlaybackCoordinator
import com.mivizo.player.SessionPolicy
import com.mivizo.player.appLanguage
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.net.URI
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.OkHttpClient

/**
 * Built by Hilt; the repository and playback coordinator are internal or public so the helper
 * classes that receive this model can use them directly.
 */
@HiltViewModel
class MainViewModel @Inject constructor(
    application: Application,
    internal val repository: SunsetRepository,
    val coordinator: PlaybackCoordinator
) : AndroidViewModel(application) {
    internal var badgesRestored = false
    internal var capacityReduced = false
    /**
     * The movie or series detail to show again once playback ends; set by play() and read once by
     * reopenDetailAfterPlayback(), which clears it.
     */
    internal var detailToReopen: CatalogItem? = null
    /**
     * The job loading the selected item's details; select() replaces it, and play(),
     * dismissDetails(), section() and clearSessionCaches() cancel it so a late load cannot paint
     * over a newer screen.
     */
    internal var detailsJob: Job? = null
    @Volatile
    internal var filterCache: FilterCache? = null
    /**
     * Session counter raised by demo(), logout() and startLogin(); async work captures it and
     * writes its result only while it still matches, as fetchEpg() and select() do.
     */
    internal var generation = 0
    internal var homePreviewActive = false
    internal var homeSeedJob: Job? = null
    internal var inForeground = false
    /**
     * Filled when playback is interrupted by the app going to the background, so it can be resumed
     * on return.
     */
    internal var interrupted: Interrupted? = null
    internal var lastBackgroundRefreshMs = 0L
    /**
     * Elapsed-realtime time of the last request check; checkRequestArrivals() sets it before
     * launching, and maybeCheckRequests() compares against it to throttle.
     */
    internal var lastRequestCheckMs = 0L
    internal var lastValidatedMs = 0L
    internal var liveScoresAt = 0L
    private var logoFlush: Job? = null
    /**
     * The MyRequests built for one requester id, reused by the myRequests getter until the
     * requester changes.
     */
    private var myRequestsFor: Pair<String, MyRequests>? = null
    private var namesJob: Job? = null
    /**
     * The login, demo or refresh job; refresh() does nothing while it is still active, and
     * clearSessionCaches() cancels it.
     */
    internal var operation: Job? = null
    /**
     * Set when the PIN dialog was opened on the way into the adult section, so a successful PIN
     * goes on to open it; each other PIN entry point clears it.
     */
    internal var pinThenAdult = false
    /**
     * Playback counter raised by each new play, stop, section change and detail dismissal; play
     * jobs carry the value they started with and so can tell they were overtaken.
     */
    internal var playEpoch = 0
    internal var qrJob: Job? = null
    /** Interest ranking per kind, with the VOD stamp, adult keys and trend rows it was built from. */
    @Volatile
    internal var rankCache: SessionPolicy<List<TrendRow>, Map<ContentKind, List<CatalogItem>>>? = null
    /**
     * At most one ranking job runs; filter() starts another only after this one has finished.
     */
    private var rankJob: Job? = null
    /**
     * The request-search index and the exact items list it was built from; requestIndex() reuses
     * it only for that same list instance.
     */
    private var requestIndexCache: Pair<List<CatalogItem>, RequestCatalog.Index>? = null
    internal var requestSearchJob: Job? = null
    internal var savedHomeSeed: Pair<String, String>? = null
    internal var searchJob: Job? = null
    private var tmdbJob: Job? = null

    /**
     * One focus holder shared by the initial state and posterLoader, which publishes the focused
     * poster into it.
     */
    private val posterFocus = PosterFocus()
    /**
     * The initial state derives the HTTPS flag from the preset server's scheme and offers QR login
     * only when the link URL is not blank.
     */
    internal val mutableState = MutableStateFlow(
        SunsetUiState(
            providerUsesHttps = PRESET_SERVER_URL.startsWith("https://", ignoreCase = true),
            posterFocus = posterFocus,
            presetServerUrl = PRESET_SERVER_URL,
            qrLoginAvailable = QR_LINK_URL.isNotBlank()
        )
    )
    val state: StateFlow<SunsetUiState> = mutableState.asStateFlow()
    /**
     * True while the full player is shown; it falls back to false when the coordinator has no
     * panels left, and each change to false triggers maybeCheckRequests().
     */
    internal val mutablePlayer = MutableStateFlow(false)
    val playerVisible: StateFlow<Boolean> = mutablePlayer.asStateFlow()
    // The focused poster is published with its plot and trailer once they are loaded.
    internal val posterLoader by lazy {
        // The last lambda decides when an item needs no further fetch: its plot is non-blank and
        // it has a trailer, or trailer previews are off, in which case a plot alone is enough.
        PosterPreviewLoader(viewModelScope, { loadPoster(it) }, posterFocus::publish) { item ->
            !item.plot.isNullOrBlank() && (!item.trailerUrl.isNullOrBlank() || !mutableState.value.trailerPreviews)
        }
    }
    /**
     * The playEpoch of the full play being resolved, or -1 for none; autoPreview(), stopPreview()
     * and previewMuted() stand back while it equals playEpoch, and any later raise of playEpoch
     * ends that hold.
     */
    internal var fullPlayEpoch = -1
    // A focused Home event plays muted in the background after a short dwell.
    internal val homePreview by lazy {
        // The first lambda starts the focused event as a preview play and marks homePreviewActive;
        // the second clears the mark and stops the preview.
        DwellPreviewController(
            viewModelScope,
            { item -> homePreviewActive = true; play(item, preview = true) },
            { homePreviewActive = false; stopPreview() }
        )
    }
    /**
     * The progress index's episode items, kept with episodeSeries and replaced together by
     * applyProgressIndex() and publishCatalog().
     */
    internal var episodeProgressItems: List<CatalogItem> = emptyList()
    /**
     * Maps an episode key to its series key; describe() resolves an episode's series through it.
     */
    internal var episodeSeries: Map<String, String> = emptyMap()
    /**
     * The episodes still to play after the current one, in list order; play() rebuilds it for each
     * full play.
     */
    internal var episodeQueue: List<Episode> = emptyList()
    internal var lastSeriesEpisodes: List<Episode> = emptyList()
    /**
     * One running guide fetch per key; fetchEpg() removes its own entry when it ends.
     */
    internal val epgInFlight = LinkedHashMap<String, Job>()
    /**
     * When each cached guide was fetched; cacheEpg() evicts by the oldest value here.
     */
    internal val epgFetchedAt = LinkedHashMap<String, Long>()
    // El ranking corre de uno en uno, nunca en paralelo consigo mismo.
    private val rankDispatcher = Dispatchers.Default.limitedParallelism(1)
    /**
     * Save jobs still writing progress; each job removes itself on completion, and the concurrent
     * set allows that from any thread.
     */
    internal val pendingSaves = ConcurrentHashMap.newKeySet<Job>()
    /**
     * Adult category keys from the last published catalog; rankedOr() and filter() compare it by
     * identity, so a new set invalidates the ranking even when its contents are equal.
     */
    internal var adultKeys: Set<String> = emptySet()
    internal val settings = LocalSettings(application)
    val prefs = Prefs(application)
    /** A message the player asks the screen to show (see NoticesSubscription). */
    internal val notice = MutableStateFlow<String?>(null)

    // Aparato justo: poca RAM declarada o menos de ~1,6 GB en total.
    internal val tightDevice: Boolean = DeviceMemory.read(application).let { memory ->
        memory == null || memory.second || memory.first < 1_600_000_000L
    }
    /**
     * Unknown memory gives 1; a flagged device or one under 3,500,000,000 bytes gives 3, so a 2 GB
     * device gets 3 and a 4 GB device gets 4.
     */
    internal val deviceLimit: Int = DeviceMemory.read(application).let { memory ->
        when {
            memory == null -> 1
            memory.second || memory.first < 1_600_000_000L || memory.first < 3_500_000_000L -> 3
            else -> 4
        }
    }

    init {
        // Each setting flow is collected for the model's lifetime, so every stored change reaches
        // the state without polling.
        StartupClock.mark("modelo")
        viewModelScope.launch {
            // The language also sets the global appLanguage, which the player reads.
            settings.language.collect { value ->
                appLanguage = value
                mutableState.update { it.copy(language = value) }
            }
        }
        viewModelScope.launch { settings.spanishSynopsis.collect { value -> mutableState.update { it.copy(spanishSynopsis = value) } } }
        val applicationContext = application.applicationContext
        // Pending crash reports are sent on the reporter's worker thread, with the application
        // context.
        ProblemReporter.worker.execute { CrashReporter.sendPending(applicationContext) }
        viewModelScope.launch { settings.largeText.collect { value -> mutableState.update { it.copy(largeText = value) } } }
        viewModelScope.launch { settings.menuOpensOnFocus.collect { value -> mutableState.update { it.copy(menuOpensOnFocus = value) } } }
        viewModelScope.launch { settings.gridPreview.collect { value -> mutableState.update { it.copy(gridPreview = value) } } }
        viewModelScope.launch { settings.trailerPreviews.collect { value -> mutableState.update { it.copy(trailerPreviews = value) } } }
        viewModelScope.launch { settings.previewSound.collect { value -> mutableState.update { it.copy(previewSound = value) } } }
        viewModelScope.launch { settings.hideScores.collect { value -> mutableState.update { it.copy(hideScores = value) } } }
        viewModelScope.launch { settings.eventReminders.collect { value -> mutableState.update { it.copy(eventReminders = value) } } }
        viewModelScope.launch { settings.liveAutoPreview.collect { value -> mutableState.update { it.copy(liveAutoPreview = value) } } }
        viewModelScope.launch { settings.parentalLock.collect { value -> mutableState.update { it.copy(parentalLock = value) } } }
        // Only whether a PIN exists enters the state; the hash itself stays in settings.
        viewModelScope.launch { settings.pinHash.collect { hash -> mutableState.update { it.copy(hasPin = !hash.isNullOrBlank()) } } }
        viewModelScope.launch { settings.lastServerUrl.collect { value -> mutableState.update { it.copy(lastServerUrl = value) } } }
    }

    /**
     * Created on first use.
     */
    internal val requestsClient by lazy { RequestsClient() }

    init {
        // Every time the player hides, a request check may run; maybeCheckRequests() throttles
        // itself.
        viewModelScope.launch { mutablePlayer.collect { visible -> if (!visible) maybeCheckRequests() } }
        // Closing the last panel hides the player.
        viewModelScope.launch { coordinator.panels.collect { panels -> if (panels.isEmpty()) mutablePlayer.value = false } }
    }

    /**
     * Keeps its cached lookups in the app's cache directory.
     */
    internal val tmdbFichas = TmdbFichaClient(application.cacheDir)
    /**
     * Trailer ids per item key; clearSessionCaches() empties it.
     */
    internal val trailerOptions = LinkedHashMap<String, List<String>>()
    internal val qrClient by lazy { QrLoginClient() }
    /**
     * The badge list is stored in files/team_badges.json when the files directory is available,
     * fetched with an 8-second connect and 15-second read timeout.
     */
    internal val teamBadgeClient = TeamBadgeClient(
        TEAM_BADGES_URL,
        application.filesDir?.let { File(it, "team_badges.json") },
        OkHttpClient.Builder()
            .connectTimeout(8L, TimeUnit.SECONDS)
            .readTimeout(15L, TimeUnit.SECONDS)
            .build()
    )
    internal val badgeAsked = HashMap<String, Long>()
    internal val liveScoreClient = LiveScoreClient()
    internal var liveScoresAsked: Set<String> = emptySet()
    internal val liveFinalSeenAt = HashMap<String, Long>()
    /**
     * Keys whose title logo is being fetched; requestTitleLogos() skips them so a key is never
     * fetched twice at once.
     */
    internal val logoPending = HashSet<String>()
    /**
     * Keys whose logo should be asked again even though one is already in the state.
     */
    internal val logoRetry = HashSet<String>()
    /**
     * Logos and plots gathered until the next flush of publishTitleLogo().
     */
    internal val logoBatch = HashMap<String, String>()
    internal val plotBatch = HashMap<String, String>()
    internal var lastMemoryShed = -20_000L

    /** What was playing when the phone app went to the background, to resume it on return. */
    internal data class Interrupted(val item: CatalogItem, val positionMs: Long, val atMs: Long, val detail: CatalogItem?)

    /**
     * Names are the arrived titles plus titles whose status is "done", without repeats; for
     * arrived ["A"] and titles [A done, B rejected], requestArrived becomes "A" and
     * requestRejected "B".
     */
    internal fun announceRequests(arrived: List<String>, titles: List<RequestTitle>) {
        val label = { title: RequestTitle -> title.title }
        val names = (arrived + titles.filter { it.status == "done" }.map(label)).distinct()
        val rejected = titles.filter { it.status == "rejected" }.joinToString(" · ") { label(it) }
        /**
         * A rejection notice is only written when there is one, so an earlier notice stays until
         * requestArrivedSeen() clears it.
         */
        if (rejected.isNotEmpty()) {
            mutableState.update { it.copy(requestRejected = rejected) }
        }
        /**
         * The unseen count comes from the requests store's "unseen" preference.
         */
        val unseen = myRequests.store.prefs.getInt("unseen", 0)
        mutableState.update {
            it.copy(
                requestArrived = if (names.isNotEmpty()) names.joinToString(", ") else it.requestArrived,
                requestsArrivedUnseen = unseen
            )
        }
    }

    /**
     * The fields and the state receive the same index so describe() and the screens agree on
     * episode-to-series links.
     */
    internal fun applyProgressIndex(index: ProgressIndex) {
        episodeProgressItems = index.episodes
        episodeSeries = index.episodeSeries
        mutableState.update { it.copy(seriesProgress = index.series, episodeSeries = index.episodeSeries) }
    }

    internal fun cacheEpg(key: String, programs: List<EpgEntry>, fetchedAt: Long) {
        // The time is stored before the update so the eviction below sees the new guide as the
        // newest.
        epgFetchedAt[key] = fetchedAt
        mutableState.update { current ->
            val epg = current.epgByKey.toMutableMap()
            epg[key] = programs
            // Como mucho 60 guías en memoria: sale la más antigua, nunca la recién pedida.
            while (epg.size > 60) {
                // A key without a stored time counts as 0 and so goes first.
                val oldest = epg.keys.filter { it != key }.minByOrNull { epgFetchedAt[it] ?: 0L } ?: break
                epg.remove(oldest)
                epgFetchedAt.remove(oldest)
            }
            current.copy(epgByKey = epg)
        }
    }

    /**
     * Each ProviderFailure subtype gets its own message; any other exception shows the generic
     * one, localized by fail(Int).
     */
    internal fun fail(error: Exception) {
        fail(
            when (error) {
                is ProviderFailure.Unauthorized -> R.string.error_unauthorized
                is ProviderFailure.Expired -> R.string.error_expired
                is ProviderFailure.Unreachable -> R.string.error_network
                is ProviderFailure.InvalidResponse -> R.string.error_response
                is ProviderFailure.NotFound -> R.string.error_missing
                is ProviderFailure.LimitReached -> R.string.error_limit
                is ProviderFailure.InvalidServer -> R.string.error_server_invalid
                else -> R.string.error_generic
            }
        )
    }

    /**
     * SHA-256 of the fixed prefix plus the PIN, as 64 lowercase hex characters; submitPin()
     * compares these hashes, and only the hash is stored.
     */
    private fun hash(pin: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(("sunset-pin:" + pin).toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }

    /**
     * Returns null without an account or key, when the series is not among the current items, or
     * when details fail or take over 6 seconds.
     */
    internal suspend fun latestEpisode(seriesKey: String?): Pair<Int, Int>? {
        val current = mutableState.value
        val account = current.account
        if (account == null || seriesKey == null) return null
        val item = current.items.firstOrNull { it.key == seriesKey } ?: return null
        // Details are fetched on the IO dispatcher.
        val episodes = runCatching {
            withTimeoutOrNull(6000L) { withContext(Dispatchers.IO) { repository.details(account, item, false).episodes } }
        }.getOrNull()
        // Highest season first, then episode number: season 2 episode 1 beats season 1 episode 10.
        val latest = episodes?.maxWithOrNull(compareBy({ it.season }, { it.number })) ?: return null
        return latest.season to latest.number
    }

    /**
     * Returns the install id only when an account requester exists and the device preferences do
     * not have "adopted" set.
     */
    internal fun legacyRequester(): String? =
        if (accountRequester() != null && !myRequests.store.devicePrefs.getBoolean("adopted", false))
            CrashReporter.installId(getApplication())
        else null

    /**
     * Each title is matched against the catalog by its title, original or English name, with year
     * and kind; adult matches are ignored, so such a title never shows as already in the catalog.
     */
    internal suspend fun markRequests(titles: List<RequestTitle>): List<RequestTitle> {
        val index = requestIndex()
        val keys = myRequests.keys
        val adult = adultKeys
        return titles.map { title ->
            val match = RequestCatalog.find(
                index, listOfNotNull(title.title, title.original, title.english), title.year, title.kind
            )?.takeUnless { AdultContent.isAdult(it, adult) }
            // A title counts as requested if it already was, or if its key is among this
            // requester's saved requests.
            title.copy(requested = title.requested || title.key in keys, inCatalogKey = match?.key)
        }
    }

    /**
     * The cached ranking for a kind is used only when it was built from this VOD stamp and this
     * very adult set; otherwise null tells the caller to rank itself.
     */
    internal fun rankedOr(kind: ContentKind, vodStamp: Int, adult: Set<String>): List<CatalogItem>? =
        rankCache?.takeIf { it.limit == vodStamp && it.monitor === adult }?.selectedAudio?.get(kind)

    internal fun reportStartupTimings() = Unit

    // Huella barata del VOD: cambia cuando cambia cualquier elemento que no sea en directo.
    internal fun vodStampOf(items: List<CatalogItem>): Int {
        // Identity hashes make a rebuilt item change the stamp even when its fields are equal; the
        // multiply-and-add wraps around on overflow.
        var stamp = 0
        for (item in items) {
            if (item.kind != ContentKind.LIVE) stamp = stamp * 31 + System.identityHashCode(item)
        }
        // When the product comes to 0 the VOD count is returned instead, so an empty list or one
        // with only live items gives 0.
        return if (stamp == 0) items.count { it.kind != ContentKind.LIVE } else stamp
    }

    /**
     * Returns the item unchanged when it already has a trailer or trailer previews are off;
     * otherwise looks up source and, if trailer ids are found, stores them and returns a copy
     * whose trailer URL uses the first id.
     */
    internal suspend fun withTrailer(item: CatalogItem, source: CatalogItem): CatalogItem {
        if (!item.trailerUrl.isNullOrBlank() || !mutableState.value.trailerPreviews) return item
        val found = tmdbFichas.lookup(source) as? FichaLookup.Found
        val ids = found?.ficha?.trailerIds.orEmpty()
        if (ids.isEmpty()) return item
        // The options map is written on the main thread.
        withContext(Dispatchers.Main.immediate) { storeTrailerOptions(item, ids) }
        return item.copy(trailerUrl = "https://www.youtube.com/watch?v=" + ids.first())
    }

    /**
     * Starts playback of an item, either full screen, as a panel, as a retry of the same play, as
     * a muted preview or quietly; a series opens its detail instead.
     */
    fun play(
        item: CatalogItem,
        startMs: Long = 0L,
        asPanel: Boolean = false,
        retry: Boolean = false,
        preview: Boolean = false,
        quiet: Boolean = false
    ) {
        // Background plays leave the error message on screen.
        val background = preview || quiet
        // A real play drops the Home dwell preview so it cannot start over this play.
        if (!preview) {
            homePreview.clear(false)
            homePreviewActive = false
        }
        posterLoader.clear(false)
        val current = mutableState.value
        // Series have no stream; selecting them shows their episodes.
        if (item.kind == ContentKind.SERIES) {
            select(item)
            return
        }
        // Stops a detail load from publishing over the play.
        detailsJob?.cancel()
        if (!background && current.error != null) {
            mutableState.update { it.copy(error = null) }
        }
        var orphanEpisode = false
        // Only full plays rebuild the queue; panels and retries keep it.
        if (!asPanel && !retry) {
            // The episode list is looked up in the open detail, then the last series episodes,
            // then the current queue.
            val episodes = current.selectedDetails?.episodes?.takeIf { list -> list.any { it.item.key == item.key } }
                ?: lastSeriesEpisodes.takeIf { list -> list.any { it.item.key == item.key } }
                ?: episodeQueue.takeIf { list -> list.any { it.item.key == item.key } }
            // With episodes E1 to E4 and E2 playing, the queue becomes E3 and E4.
            episodeQueue = if (item.kind == ContentKind.EPISODE && episodes != null)
                episodes.dropWhile { it.item.key != item.key }.drop(1)
            else emptyList()
            // An episode not found in any known list gets its series' stored episodes queued by
            // the play job below.
            orphanEpisode = item.kind == ContentKind.EPISODE && episodes == null
        }
        val playerWasVisible = mutablePlayer.value
        // A retry keeps its epoch so the retried job still counts as current; any other play makes
        // older play jobs stale.
        if (!retry) playEpoch++
        val epoch = playEpoch
        if (!asPanel && !retry) fullPlayEpoch = epoch
        if (!asPanel && !retry) {
            // The open movie or series detail is remembered; with none open, a remembered series
            // detail is kept only when an episode plays while the player already shows, such as
            // the next episode; otherwise it becomes null.
            detailToReopen = current.selectedDetails?.item
                ?.takeIf { it.kind == ContentKind.MOVIE || it.kind == ContentKind.SERIES }
                ?: detailToReopen?.takeIf {
                    it.kind == ContentKind.SERIES && item.kind == ContentKind.EPISODE && playerWasVisible
                }
        }
        // The orphan episode's queue is read from its series' stored episodes inside the job.
        viewModelScope.launch {
            // The job receives the state snapshot taken above and this epoch, so it can tell if it
            // was overtaken.
            PlayRequestJob(
                current, this@MainViewModel, item, startMs, orphanEpisode, epoch, playerWasVisible,
                background, asPanel, preview
            ).play()
        }
    }

    /**
     * A fresh state that drops the session's items, account and screen state but keeps
     * preferences, trend and premiere rows, badges, saved accounts, the poster holder and server
     * fields; the HTTPS flag is taken again from the preset server.
     */
    internal fun reset(current: SunsetUiState, loading: Boolean = false, demo: Boolean = false) =
        SunsetUiState(
            isDemo = demo,
            providerUsesHttps = current.presetServerUrl.startsWith("https://", ignoreCase = true),
            loading = loading,
            trendRows = current.trendRows,
            premiereRows = current.premiereRows,
            teamBadges = current.teamBadges,
            spanishSynopsis = current.spanishSynopsis,
            largeText = current.largeText,
            menuOpensOnFocus = current.menuOpensOnFocus,
            gridPreview = current.gridPreview,
            trailerPreviews = current.trailerPreviews,
            previewSound = current.previewSound,
            hideScores = current.hideScores,
            eventReminders = current.eventReminders,
            reminderDue = current.reminderDue,
            liveAutoPreview = current.liveAutoPreview,
            posterFocus = current.posterFocus,
            language = current.language,
            savedAccounts = current.savedAccounts,
            parentalLock = current.parentalLock,
            hasPin = current.hasPin,
            presetServerUrl = current.presetServerUrl,
            qrLoginAvailable = current.qrLoginAvailable,
            lastServerUrl = current.lastServerUrl
        )

    /**
     * A stable id for the signed-in account: null in the demo or without an account, otherwise the
     * same for the same server host and username.
     */
    fun accountRequester(): String? {
        val current = mutableState.value.takeUnless { it.isDemo } ?: return null
        val account = current.account ?: return null
        val credentials = account.credentials
        // The server host is lowercased and keeps an explicit port, so a host written in upper
        // case with port 8080 and a trailing slash gives "host:8080".
        val server = credentials.serverUrl.orEmpty().trim()
        val host = runCatching {
            val uri = URI(server)
            uri.host?.let { it.lowercase(Locale.ROOT) + if (uri.port > 0) ":" + uri.port else "" }
        }.getOrNull() ?: server.lowercase(Locale.ROOT).trimEnd('/')
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(("sunset-peticiones|" + host + "|" + credentials.username.trim()).toByteArray(Charsets.UTF_8))
        // "c" followed by the first 31 hex characters of the hash, 32 characters in all.
        return "c" + digest.joinToString("") { "%02x".format(it) }.take(31)
    }

    fun adultSection() {
        // Without the lock the section opens at once.
        if (!mutableState.value.adultLocked) {
            section(SunsetSection.ADULT)
            return
        }
        // A locked section opens the PIN dialog, in unlock mode if a PIN exists or create mode if
        // not; a correct PIN then opens the section.
        pinThenAdult = true
        mutableState.update { it.copy(pinMode = if (it.hasPin) "unlock" else "create", pinError = false) }
    }

    fun changePin() {
        // A PIN change never leads into the adult section.
        pinThenAdult = false
        mutableState.update { it.copy(pinMode = if (it.hasPin) "change_old" else "create", pinError = false) }
    }

    fun checkRequestArrivals() {
        // A partial catalog is not checked, since titles may be missing from it.
        if (mutableState.value.partialCatalog) return
        // Stamped before launching so maybeCheckRequests() does not start a second check
        // meanwhile.
        lastRequestCheckMs = SystemClock.elapsedRealtime()
        viewModelScope.launch { refreshRequestArrivals() }
    }

    fun clearEpgRequests() {
        // The jobs are copied before the maps are cleared, so a cancelled fetch finds no entry of
        // its own to remove.
        val jobs = epgInFlight.values.toList()
        epgInFlight.clear()
        epgFetchedAt.clear()
        for (job in jobs) job.cancel()
    }

    /**
     * Drops everything tied to the current session: pending loads, episode links, guides, adult
     * keys, filter results and logo and trailer state.
     */
    fun clearSessionCaches() {
        posterLoader.clear(true)
        operation?.cancel()
        detailsJob?.cancel()
        searchJob?.cancel()
        episodeProgressItems = emptyList()
        episodeSeries = emptyMap()
        episodeQueue = emptyList()
        lastSeriesEpisodes = emptyList()
        clearEpgRequests()
        adultKeys = emptySet()
        filterCache = null
        logoBatch.clear()
        logoPending.clear()
        logoRetry.clear()
        trailerOptions.clear()
    }

    fun demo() {
        // The same session-change order as startLogin() and logout().
        saveCurrentProgress()
        stopPlayback()
        clearSessionCaches()
        generation++
        mutableState.update { reset(it, loading = true, demo = true) }
        operation = viewModelScope.launch {
            try {
                loadDemo()
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                fail(error)
            }
        }
    }

    /**
     * Builds the content block for a problem report, or null when the key's kind prefix is unknown
     * or no title can be found.
     */
    internal fun describe(key: String, fallbackTitle: String?): ProblemReporter.Content? {
        val current = mutableState.value
        val byKey = filterCache?.byKey
        // The kind is the text before the first colon, so a key starting with "MOVIE:" gives
        // MOVIE.
        val kind = runCatching { ContentKind.valueOf(key.substringBefore(':')) }.getOrNull() ?: return null
        val panelTitle = coordinator.panels.value.firstOrNull { it.request.key == key }?.request?.title
        val item = byKey?.get(key) ?: current.items.firstOrNull { it.key == key }
        // The title comes from the catalog item, then a playing panel, then the caller's fallback.
        val title = item?.title ?: panelTitle ?: fallbackTitle ?: return null
        if (kind != ContentKind.EPISODE) {
            val categoryName = item?.categoryId?.let { id ->
                current.categories.firstOrNull { it.kind == kind && it.id == id }
            }?.name
            // Non-episodes report their category name only.
            return ProblemReporter.Content(key, title, kind.name, categoryName, null, null, null)
        }
        // An episode's series comes from episodeSeries, or else from an open series detail.
        val series = episodeSeries[key]?.let { byKey?.get(it) }
            ?: current.selectedDetails?.item?.takeIf { it.kind == ContentKind.SERIES }
        // Season and number come from whichever known episode list holds the key.
        val episode = (episodeQueue + lastSeriesEpisodes + current.selectedDetails?.episodes.orEmpty())
            .firstOrNull { it.item.key == key }
        val categoryName = series?.categoryId?.let { id ->
            current.categories.firstOrNull { it.kind == ContentKind.SERIES && it.id == id }
        }?.name
        return ProblemReporter.Content(
            key, title, kind.name, categoryName, series?.title, episode?.season, episode?.number
        )
    }

    fun dismissDetails() {
        // Raising playEpoch makes a play started from the detail stale.
        playEpoch++
        detailsJob?.cancel()
        mutableState.update { it.copy(selectedDetails = null, detailsLoading = false, tmdbFicha = null) }
    }

    fun dismissPanelPicker() {
        mutableState.update { it.copy(showPanelPicker = false) }
    }

    fun dismissPin() {
        pinThenAdult = false
        mutableState.update { it.copy(pinMode = null, pinError = false) }
    }

    /** A quiet download (a refresh in the background) keeps the loading and offline flags on
     *  screen; each kind is published as it arrives (DownloadCatalogStep). */
    internal suspend fun downloadCatalog(
        account: Account,
        kinds: List<ContentKind>,
        quiet: Boolean,
        isCurrent: () -> Boolean
    ) {
        // The start time lets the step measure each kind's import.
        val startedAt = SystemClock.elapsedRealtime()
        CrashReporter.breadcrumb("catálogo: se pide " + kinds.joinToString { it.name })
        val step = DownloadCatalogStep(this, startedAt, account, isCurrent, quiet)
        repository.catalog(account, kinds) { kind, snapshot -> step(kind, snapshot) }
    }

    internal fun fail(message: Int) {
        // Localized into the app's chosen language, not the system one.
        val text = localized(message)
        mutableState.update { it.copy(error = text) }
    }

    fun filter() {
        // Only one filter job runs; each call replaces the previous one.
        searchJob?.cancel()
        val current = mutableState.value
        val adult = adultKeys
        val ranked = rankCache
        // Ranking is rebuilt when the VOD stamp, the adult set or the trend rows differ from what
        // the cache was built from; the last two are compared by identity.
        if (current.items.isNotEmpty() && (ranked == null || ranked.limit != current.vodStamp
                    || ranked.monitor !== adult || ranked.keys !== current.trendRows)
        ) {
            // A change that arrives while a ranking job runs is picked up by a later filter()
            // call.
            if (rankJob?.isActive != true) {
                rankJob = viewModelScope.launch(rankDispatcher) { scheduleRanking(adult, current) }
            }
        }
        searchJob = viewModelScope.launch { MainViewModelFilter(current, this@MainViewModel).run() }
    }

    /**
     * A complete download only logs timings and checks requests; any other end also clears the
     * loading flags and records whether the catalog came from cache.
     */
    internal fun finishCatalog(complete: Boolean): Unit {
        if (complete) {
            reportImportTimings()
            checkRequestArrivals()
            return
        }
        val fromCache = repository.lastCatalogFromCache
        mutableState.update { it.copy(fromCache = fromCache, refreshing = false, loading = false) }
        reportMissingVod(
            if (repository.lastCatalogFromCache) "terminó con lo guardado (sin red a medias)" else "terminó"
        )
        reportImportTimings()
        checkRequestArrivals()
    }

    /**
     * Rebuilt when the requester changes, so each account has its own requests; without an account
     * the empty requester is used.
     */
    internal val myRequests: MyRequests
        get() {
            val requester = accountRequester() ?: ""
            myRequestsFor?.takeIf { it.first == requester }?.second?.let { return it }
            val created = MyRequests(getApplication(), requester)
            myRequestsFor = requester to created
            return created
        }

    /**
     * Reads the stored hash itself, not the state flag.
     */
    internal suspend fun hasPinNow(): Boolean = !settings.pinHash.first().isNullOrBlank()

    /**
     * A failed read counts as chosen, so an error does not bring up the language prompt.
     */
    suspend fun languageChosen(): Boolean =
        try {
            settings.languageChosen()
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            true
        }

    internal fun localized(id: Int, vararg args: Any): String {
        val context: Context = getApplication()
        // A copy of the configuration is localized, leaving the app's own resources unchanged.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(Locale.forLanguageTag(mutableState.value.language))
        return context.createConfigurationContext(configuration).getString(id, *args)
    }

    /**
     * Rejects empty credentials and an unusable typed server; an empty server means the preset
     * one.
     */
    fun login(label: String, username: String, password: String, server: String?) {
        if (username.isBlank() || password.isBlank()) {
            fail(R.string.error_credentials_empty)
            return
        }
        val url = server?.trim().orEmpty()
        if (url.isNotEmpty() && ServerUrlInput.normalize(url) == null) {
            fail(R.string.error_server_invalid)
            return
        }
        startLogin(label, username, password, url.ifEmpty { null }, null)
    }

    fun logout() {
        // The same order as startLogin(), and the repository's memo is dropped too.
        saveCurrentProgress()
        stopPlayback()
        clearSessionCaches()
        generation++
        repository.memo = null
        mutableState.update { reset(it) }
        // A failed write of the last account is ignored.
        viewModelScope.launch {
            runCatching { settings.logout() }
            refreshSavedAccounts()
        }
    }

    fun maybeCheckRequests() {
        val current = mutableState.value
        // Nothing is checked without an account, in the demo or before items arrive.
        if (current.account == null || current.isDemo || current.items.isEmpty()) return
        val requests = myRequests
        val told = requests.store.prefs.getStringSet("told", emptySet()) ?: emptySet()
        // Con alguna solicitud pendiente se consulta a menudo; si no, cada media hora.
        val pending = requests.saved.any {
            !it.again && !it.notified && "${it.kind}:${it.id}=rejected" !in told
        }
        // With 40 seconds since the last check and a request pending, 45,000 ms has not passed, so
        // nothing happens.
        val interval = if (pending) 45_000L else 1_800_000L
        if (SystemClock.elapsedRealtime() - lastRequestCheckMs < interval) return
        checkRequestArrivals()
    }

    /**
     * Must run on the main thread; it stops all players and marks the coordinator released.
     */
    public override fun onCleared() {
        PlaybackCoordinator.requireMainThread()
        coordinator.stopAll()
        coordinator.released = true
    }

    fun pruneExpiredEvents() {
        val current = mutableState.value
        if (current.items.isEmpty()) return
        // While a live section shows without the player, pruning waits.
        if (current.section.isLive && !mutablePlayer.value) return
        // Adult keys and watched keys are captured before launching, so the job works on this
        // moment's values.
        val adult = adultKeys
        val watching = watchingKeys()
        viewModelScope.launch { pruneExpiredEvents(current, adult, watching) }
    }

    /**
     * The synchronous pruning used when switching section or category, keeping events that are
     * being watched.
     */
    internal fun prunedNow(current: SunsetUiState): List<CatalogItem> {
        val items = current.items
        if (items.isEmpty()) return items
        return HomeRows.withoutExpiredEvents(items, current.categories, watchingKeys())
    }

    /**
     * Publishes a downloaded snapshot: expired events are removed and adult keys counted off the
     * main thread, then the state is replaced; an early publish shows items only and skips the
     * per-account reads.
     */
    internal suspend fun publishCatalog(
        account: Account,
        snapshot: CatalogSnapshot,
        offline: Boolean,
        refreshing: Boolean,
        early: Boolean = false,
        partial: Boolean = false,
        hero: List<String> = emptyList(),
        loading: Boolean = mutableState.value.loading,
        isCurrent: () -> Boolean
    ) {
        val watching = watchingKeys()
        // Items being watched are kept even if expired.
        val (catalog, adult, adultCount) = withContext(Dispatchers.Default) {
            val items = HomeRows.withoutExpiredEvents(snapshot.items, snapshot.categories, watching)
            val keys = AdultContent.keys(snapshot.categories)
            Triple(snapshot.copy(items = items), keys, countAdults(items, keys))
        }
        val stamp = withContext(Dispatchers.Default) { vodStampOf(catalog.items) }
        val secure = account.credentials.serverUrl.orEmpty().startsWith("https://", ignoreCase = true)
        if (early) {
            // A replaced session publishes nothing.
            if (!isCurrent()) return
            adultKeys = adult
            mutableState.update {
                it.copy(
                    account = account, fromCache = offline, providerUsesHttps = secure, refreshing = refreshing,
                    loading = loading, storedLogin = false, partialCatalog = false, error = null,
                    items = catalog.items, vodStamp = stamp, categories = catalog.categories,
                    adultCount = adultCount
                )
            }
            // An early publish leaves favourites, progress and live history as they are.
            filter()
            return
        }
        // A failed read leaves no last live channel and an empty recent list.
        val lastLive = runCatching { settings.lastLive(account.id) }.getOrNull()
        val recentLive = runCatching { settings.recentLive(account.id) }.getOrElse { emptyList() }
        val reads = loadStartupReads(account)
        // The reads suspend, so the session is checked again before anything is written.
        if (!isCurrent()) return
        val index = reads.index
        episodeProgressItems = index.episodes
        episodeSeries = index.episodeSeries
        adultKeys = adult
        mutableState.update {
            it.copy(
                account = account, fromCache = offline, providerUsesHttps = secure, refreshing = refreshing,
                loading = loading, storedLogin = false, partialCatalog = partial, seedHero = hero, error = null,
                items = catalog.items, lastLiveKey = lastLive?.first, lastLiveAtMs = lastLive?.second ?: 0L,
                recentLiveKeys = recentLive, vodStamp = stamp, categories = catalog.categories,
                favorites = reads.favorites, progress = reads.progress,
                adultCount = adultCount, seriesProgress = index.series, episodeSeries = index.episodeSeries
            )
        }
        filter()
        // A partial catalog skips the request check.
        if (!partial) checkRequestArrivals()
    }

    /**
     * Queues a title's logo and plot and starts one flush job; calls made while the flush runs
     * only add to the batch it publishes.
     */
    internal fun publishTitleLogo(key: String, logoUrl: String?, plot: String?) {
        // A title without a logo publishes only its plot.
        if (logoUrl != null) logoBatch[key] = logoUrl
        if (!plot.isNullOrBlank()) plotBatch[key] = plot
        if (logoFlush?.isActive == true) return
        // Los logos llegan a ráfagas: se juntan y se publican de una vez.
        logoFlush = viewModelScope.launch { publishTitleLogo() }
    }

    /**
     * Live sections filter by the query but do not search names.
     */
    fun query(query: String) {
        posterLoader.clear(false)
        mutableState.update { it.copy(query = query) }
        filter()
        if (!mutableState.value.section.isLive) searchNames(query)
    }

    fun reopenDetailAfterPlayback() {
        // The remembered detail is used once.
        val item = detailToReopen ?: return
        detailToReopen = null
        // It reopens only while an account or the demo is still active.
        if (mutableState.value.account != null || mutableState.value.isDemo) select(item)
    }

    /**
     * Sends a manual problem report on the worker thread and returns whether it was sent.
     */
    fun report(target: ReportTarget, problem: ReportProblem): Boolean {
        val key = target.key
        val title = target.title
        val kind = target.kind
        val content = describe(key, title)
            ?: ProblemReporter.Content(key, title, kind.name, null, null, null, null)
        val code = problem.code
        CrashReporter.breadcrumb("reporte: $code $kind")
        val context: Context = getApplication()
        // Un mismo aviso manual sale como mucho una vez por hora.
        if (!ProblemReporter.claim(context, "m|" + content.key + "|" + code, 3_600_000L)) return false
        val json = ProblemReporter.base(context, "manual", content)
        json.addProperty("problem", code)
        val applicationContext = context.applicationContext
        val body = json.toString()
        ProblemReporter.worker.execute { ProblemReporter.send(applicationContext, body) }
        return true
    }

    private fun reportImportTimings() {
        val timings = repository.lastImport
        // Nothing is logged when no import was timed.
        if (timings.isEmpty()) return
        val summary = timings.joinToString(" · ") {
            "${it.kind.name} ${it.items}: proveedor ${it.downloadMs} ms, guardar ${it.storeMs} ms, publicar ${it.publishMs} ms"
        }
        CrashReporter.breadcrumb("catálogo: " + summary)
    }

    /**
     * Logs the stage and the number of items now published.
     */
    internal fun reportMissingVod(stage: String) {
        val current = mutableState.value
        CrashReporter.breadcrumb("catálogo: " + stage + " · " + current.items.size + " elementos")
    }

    internal suspend fun requestIndex(): RequestCatalog.Index {
        val items = mutableState.value.items
        // A hit needs the very same list instance; a new list rebuilds the index on the Default
        // dispatcher.
        requestIndexCache?.takeIf { it.first === items }?.let { return it.second }
        val index = withContext(Dispatchers.Default) { requestIndexItems(items) }
        requestIndexCache = items to index
        return index
    }

    fun saveCurrentProgress() {
        // Live panels have no progress to keep.
        val panels = coordinator.panels.value.filter { it.request.kind != ContentKind.LIVE }
        for (panel in panels) {
            // Panels without a known position are skipped.
            val (position, duration) = coordinator.position(panel.request.key) ?: continue
            saveProgress(
                WatchProgress(panel.request.key, position.toLong(), duration.toLong(), System.currentTimeMillis()),
                true
            )
        }
    }

    /**
     * Records a watch position in the state and, with an account, stores it in the background.
     */
    fun saveProgress(progress: WatchProgress, immediate: Boolean) {
        // A zero or negative position or duration is ignored.
        if (progress.positionMs <= 0L || progress.durationMs <= 0L) return
        val current = mutableState.value
        // The entry for the same key is replaced, not duplicated; in the demo it stays in the
        // state only.
        mutableState.update { state ->
            state.copy(progress = state.progress.filter { it.key != progress.key } + progress)
        }
        val account = current.account ?: return
        // An immediate save (playback stopping) also reloads the continue-watching index.
        val job = viewModelScope.launch { saveProgressJob(account, progress, immediate) }
        pendingSaves.add(job)
        job.invokeOnCompletion { pendingSaves.remove(job) }
    }

    /**
     * Searches titles by name outside the catalog; the same normalized query twice does nothing.
     */
    fun searchNames(query: String) {
        val normalized = RequestCatalog.norm(query)
        if (mutableState.value.searchAlso.query == normalized) return
        namesJob?.cancel()
        // Under 3 characters the earlier results are cleared and no search runs.
        if (normalized.length < 3) {
            mutableState.update { it.copy(searchAlso = SearchAlso(normalized)) }
            return
        }
        namesJob = viewModelScope.launch { runSearchNames(query, normalized) }
    }

    fun section(section: SunsetSection) {
        // Any section change ends the Home dwell preview.
        homePreview.clear(true)
        // A locked adult section goes through the PIN dialog instead.
        if (section == SunsetSection.ADULT && mutableState.value.adultLocked) {
            adultSection()
            return
        }
        posterLoader.clear(false)
        playEpoch++
        if (mutableState.value.previewItem != null) stopPlayback()
        detailsJob?.cancel()
        mutableState.update {
            it.copy(
                error = null, section = section, query = "", categoryId = null, items = prunedNow(it),
                selectedDetails = null, tmdbFicha = null, previewItem = null
            )
        }
        filter()
    }

    /**
     * Opens an item's detail at once with no episodes, then loads the rest in the background.
     */
    fun select(item: CatalogItem) {
        homePreview.clear(true)
        posterLoader.clear(false)
        detailsJob?.cancel()
        mutableState.update {
            it.copy(
                error = null, selectedDetails = ContentDetails(item, emptyList()), detailsLoading = true,
                tmdbFicha = null, epg = emptyList()
            )
        }
        // The session counter is captured so results from a replaced session are dropped.
        val epoch = generation
        tmdbJob?.cancel()
        if (item.kind == ContentKind.MOVIE || item.kind == ContentKind.SERIES) {
            tmdbJob = viewModelScope.launch {
                val updated = withTrailer(item, item)
                // The trailer is written only if this session is current and the same item is
                // still selected.
                if (generation == epoch && updated !== item) {
                    mutableState.update { state ->
                        val details = state.selectedDetails
                        if (details?.item?.key == item.key) state.copy(selectedDetails = details.copy(item = updated))
                        else state
                    }
                }
                // The title's logo and ficha follow.
                lookupSelection(item, epoch)
            }
        }
        val account = mutableState.value.account
        // Without an account (the demo) the detail holds only the item; a live channel also gets
        // its guide.
        detailsJob = viewModelScope.launch { loadSelectionDetails(account, item, epoch) }
    }

    /**
     * Any language other than "en" is treated as Spanish, and the Spanish-synopsis switch follows
     * it.
     */
    fun setLanguage(language: String) {
        val tag = if (language == "en") "en" else "es"
        val spanish = tag != "en"
        // The player picks audio and subtitles by the app language.
        appLanguage = tag
        mutableState.update { it.copy(spanishSynopsis = spanish) }
        // Saving runs in the background; a failure is shown through fail().
        viewModelScope.launch { saveLanguage(language, spanish) }
    }

    private suspend fun saveLanguage(language: String, spanishPlots: Boolean) {
        try {
            settings.setLanguage(language)
            settings.setSpanishSynopsis(spanishPlots)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            fail(error)
        }
    }

    internal fun startLogin(label: String, username: String, password: String, server: String?, account: Account?) {
        // The credentials are registered with the crash reporter before any other step.
        CrashReporter.registerSecrets(listOf(username, password))
        saveCurrentProgress()
        stopPlayback()
        clearSessionCaches()
        // The new session's counter, handed to the login flow to compare against.
        val epoch = ++generation
        mutableState.update { current ->
            val typed = server?.trim()?.trimEnd('/').orEmpty()
            val preset = ServerUrlInput.normalize(current.presetServerUrl) ?: current.presetServerUrl
            reset(current, loading = true).copy(
                storedLogin = account != null,
                lastServerUrl = if (typed.equals(preset.trimEnd('/'), ignoreCase = true)) "" else typed
            )
        }
        // A stored account paints its saved cover and cache first, then the session is validated
        // and the stale kinds downloaded; errors from a replaced session are not shown.
        operation = viewModelScope.launch {
            // Without a typed server the preset one is used.
            startLoginFlow(account, epoch, label, username, password, server ?: mutableState.value.presetServerUrl)
        }
    }

    /**
     * Stops every player and preview and hides the player; playEpoch rises so pending play jobs
     * stop.
     */
    fun stopPlayback() {
        homePreview.clear(false)
        homePreviewActive = false
        playEpoch++
        coordinator.stopAll()
        mutablePlayer.value = false
        mutableState.update { it.copy(showPanelPicker = false, previewItem = null) }
    }

    /**
     * Applies a change to the requests part of the state in one update.
     */
    internal fun updateRequests(transform: RequestsState.() -> RequestsState) {
        mutableState.update { it.copy(requests = it.requests.transform()) }
    }

    /**
     * The keys of everything now playing or previewing; pruning keeps these items even when their
     * event has expired.
     */
    fun watchingKeys(): HashSet<String> {
        val keys = HashSet<String>()
        for (panel in coordinator.panels.value) keys.add(panel.request.key)
        homePreview.key?.let { keys.add(it) }
        mutableState.value.previewItem?.let { keys.add(it.key) }
        return keys
    }

    // ── The screens' callbacks (SunsetActions) that run here.

    fun category(id: String?) {
        posterLoader.clear(false)
        mutableState.update { it.copy(categoryId = id, items = prunedNow(it)) }
        filter()
    }

    /**
     * Cancels the previous login job first, so at most one link session runs; the QR panel opens
     * only when offline is true.
     */
    fun qrLogin(offline: Boolean, usuario: String?) {
        qrJob?.cancel()
        qrJob = null
        if (!offline || QR_LINK_URL.isBlank()) {
            mutableState.update { state -> state.copy(qrLogin = null) }
        } else {
            // The link page is shown without its scheme.
            val verificationUrl = QrLoginClient.LINK_PAGE.removePrefix("https://").removePrefix("http://")
            mutableState.update {
                // Placeholder with empty code and STARTING status until the link session opens.
                it.copy(qrLogin = QrLoginUi("", verificationUrl, 0, emptyList(), QrLoginUi.Status.STARTING))
            }
            // The linked credentials sign in against the preset server.
            qrJob = viewModelScope.launch { qrLogin(mutableState.value.presetServerUrl, verificationUrl) }
        }
    }

    fun favorite(item: CatalogItem) {
        val current = mutableState.value
        // In demo mode the favourite toggles locally and the list is filtered again. When logged
        // in, the stored favourites are toggled and read back. With neither, nothing happens.
        if (current.isDemo) {
            mutableState.update { state ->
                state.copy(
                    favorites = if (item.key in state.favorites) state.favorites - item.key else state.favorites + item.key,
                )
            }
            filter()
        } else current.account?.let { loggedInAccount ->
            viewModelScope.launch { FavoriteToggle(this@MainViewModel, loggedInAccount, item).run() }
        }
    }

    /**
     * The demo reloads itself; without an account nothing happens, and a running login or refresh
     * is not started twice.
     */
    fun refresh() {
        homePreview.clear(true)
        posterLoader.clear(true)
        val current = mutableState.value
        if (current.isDemo) {
            demo()
            return
        }
        val account = current.account ?: return
        if (operation?.isActive == true) return
        operation = viewModelScope.launch { refreshInternal(account) }
    }

    /** Downloads the whole catalog again; a refresh overtaken by another session stays silent. */
    internal suspend fun refreshInternal(account: Account) =
        MainViewModelRefresh(this, account, generationMatcher(generation)).run()

    fun clearHistory() {
        val account = mutableState.value.account
        // The account may be null.
        viewModelScope.launch { clearAndRefresh(account) }
    }

    fun switchAccount(account: Account) {
        val credentials = account.credentials
        // Passing the stored account takes the stored-login path of startLogin().
        startLogin(account.label, credentials.username, credentials.password, credentials.serverUrl, account)
    }

    fun removeAccount(account: Account) {
        // Removing the active account signs out first.
        if (mutableState.value.account?.id == account.id) logout()
        viewModelScope.launch { MainViewModelRemoveAccount(this@MainViewModel, account).run() }
    }

    fun openPanelPicker() {
        mutableState.update { it.copy(showPanelPicker = true) }
    }

    fun singlePanel() {
        // Raising playEpoch makes a stored fullPlayEpoch differ from it, which lets stopPreview
        // stop playback afterwards.
        playEpoch++
        mutableState.update { it.copy(multiviewMode = false) }
    }

    fun pin(pin: String) {
        val current = mutableState.value
        // The PIN must be 4 to 6 digits: "123" shows the error, "1234" goes on.
        if (!Regex("\\d{4,6}").matches(pin)) {
            mutableState.update { it.copy(pinError = true) }
        } else {
            // The state is captured now, so the dialog mode at tap time decides what the PIN does.
            viewModelScope.launch { submitPin(pin, current) }
        }
    }

    /**
     * Answers the PIN dialog that [state] shows: a new PIN (create, change_new) is stored; an
     * existing one must match the stored hash to unlock the adult section, to go on to the new
     * PIN (change_old) or to turn the lock off (disable). A wrong PIN keeps the dialog with its
     * error.
     */
    internal suspend fun submitPin(pin: String, state: SunsetUiState) {
        val entered = hash(pin)
        val mode = state.pinMode ?: return
        if (mode == "create" || mode == "change_new") {
            settings.setPinHash(entered)
            mutableState.update { it.copy(pinMode = null, pinError = false, hasPin = true) }
            // Only a new PIN created on the way to the adult section opens it; a changed PIN just
            // closes the dialog.
            if (mode == "create" && pinThenAdult) openAdult()
            return
        }
        // The entered hash must equal the stored one.
        if (settings.pinHash.first() != entered) {
            mutableState.update { it.copy(pinError = true) }
            return
        }
        when (mode) {
            "change_old" -> mutableState.update { it.copy(pinMode = "change_new", pinError = false) }
            "disable" -> {
                setParentalLock(false)
                mutableState.update { it.copy(pinMode = null, pinError = false, parentalLock = false, adultUnlocked = false) }
            }
            else -> if (pinThenAdult) openAdult() else mutableState.update { it.copy(pinMode = null, pinError = false) }
        }
    }

    /**
     * Unlocks adult content for the session and opens its section.
     */
    private fun openAdult() {
        pinThenAdult = false
        mutableState.update { it.copy(pinMode = null, pinError = false, adultUnlocked = true) }
        section(SunsetSection.ADULT)
    }

    fun parentalLock(enabled: Boolean) {
        val current = mutableState.value
        if (!enabled && current.hasPin) {
            pinThenAdult = false
            // Desactivar el control parental exige confirmar antes el PIN.
            mutableState.update { it.copy(pinMode = "disable", pinError = false) }
            return
        }
        viewModelScope.launch { setParentalLock(enabled) }
        // Any change relocks adult content. State updates at once while the save runs in the
        // background.
        mutableState.update { it.copy(parentalLock = enabled, adultUnlocked = false) }
        // Turning the lock on while in the adult section goes back to Home.
        if (enabled && current.section == SunsetSection.ADULT) section(SunsetSection.HOME)
    }

    /**
     * Locks adult content again and leaves its section.
     */
    fun lockAgain() {
        mutableState.update { it.copy(adultUnlocked = false) }
        if (mutableState.value.section == SunsetSection.ADULT) section(SunsetSection.HOME)
    }

    /**
     * focused true means focus gained, false means focus lost. Only non-adult movies and series
     * start a poster load.
     */
    fun focusPoster(item: CatalogItem, focused: Boolean) {
        if (focused) {
            if (item.kind !in listOf(ContentKind.MOVIE, ContentKind.SERIES)) { return }
            // Parental — adult titles get no poster preview.
            if (AdultContent.isAdult(item, adultKeys)) { return }
        }
        // Logs the key of the focused item.
        if (focused) Log.i("SunsetTrailer", "foco ${item.key}")
        // A focus arriving for the key already loading or shown does nothing.
        val loader = posterLoader
        when {
            !focused -> { if (loader.activeKey == item.key) loader.clear(false) }
            loader.activeKey == item.key -> { /* ya en curso/servido */ }
            else -> {
                loader.job?.cancel()
                loader.activeKey = item.key
                // The token lets a dwell job tell that another focus came after it.
                val token = ++loader.epoch
                val currentKey = item.key
                // A cached result or an already complete item is shown at once with no fetch.
                val fetched = loader.cache[currentKey] ?: item.takeIf { loader.complete(it) }
                val shownNow = fetched ?: item
                val needsFetch = (fetched == null)
                loader.publish(shownNow, needsFetch)
                if (fetched == null) {
                    loader.job = loader.scope.launch {
                        if (loader.epoch != token) return@launch  // otro foco pasó antes del tick
                        loader.focusAfterDwell(item, token)
                    }
                }
            }
        }
    }

    // Precarga los posters de películas y series visibles; el contenido adulto nunca se precarga.
    fun prefetchPosters(items: List<CatalogItem>) {
        val posterLoader = posterLoader
        val warm = items.filter {
            it.kind in listOf(ContentKind.MOVIE, ContentKind.SERIES) && !AdultContent.isAdult(it, adultKeys)
        }
        for (item in warm) {
            // Items already cached, in flight or complete are not fetched again.
            if (!posterLoader.cache.containsKey(item.key) &&
                !posterLoader.inFlight.containsKey(item.key) &&
                !posterLoader.complete(item)
            ) {
                posterLoader.shared(item, true)
            }
        }
    }

    // Pide logos de título para películas y series visibles, en lotes de 16 y con 3 peticiones a la vez.
    fun requestTitleLogos(items: List<CatalogItem>) {
        val titleLogos = mutableState.value.titleLogos
        val missingLogos = ArrayList<CatalogItem>()
        for (item in items) {
            // Only movies and series without a logo are asked, unless marked for retry; keys in
            // flight are skipped.
            if (item.kind != ContentKind.MOVIE && item.kind != ContentKind.SERIES ||
                titleLogos.containsKey(item.key) && !logoRetry.contains(item.key) ||
                logoPending.contains(item.key)
            ) continue
            if (!AdultContent.isAdult(item, adultKeys)) {
                missingLogos += item
            }
        }
        // Items past the first 16 are left for a later call.
        val batch = missingLogos.take(16)
        if (batch.isEmpty()) return
        logoPending.addAll(batch.map { it.key })
        logoRetry.removeAll(batch.map { it.key }.toSet())
        // The session counter is captured and passed to each fetch.
        val generation = generation
        // The semaphore is created per call, so the limit of 3 applies within one batch only.
        val limiter = Semaphore(3)
        for (item in batch) {
            viewModelScope.launch { fetchTitleLogo(limiter, generation, item) }
        }
    }

    /**
     * Seeds only with an account, outside demo and partial catalogs, and with a non-empty list
     * of keys.
     */
    fun onHomeShown(hero: List<String>, keys: List<String>) {
        val state = mutableState.value
        val account = state.account ?: return
        if (state.isDemo || state.partialCatalog) return
        if (keys.isEmpty()) return
        // A new Home view replaces the seeding of the previous one.
        homeSeedJob?.cancel()
        homeSeedJob = viewModelScope.launch {
            seedHome(account, hero, keys)
        }
    }

    fun toggleEventReminder(item: CatalogItem, startMs: Long) {
        val reminders = mutableState.value.eventReminders
        // Toggles: an existing key is removed; a new one is added, the map is re-sorted by start
        // (HomeRowsComparator's reminder order) and capped at 30, so the added reminder itself may
        // be dropped if it sorts last.
        val next = if (item.key in reminders) reminders - item.key
        else (reminders + (item.key to EventReminder(item.key, item.title, startMs)))
            .entries.sortedBy { it.value.startMs }.take(30)
            .associate { it.key to it.value }
        mutableState.update { it.copy(eventReminders = next) }
        viewModelScope.launch {
            settings.edit { prefs ->
                prefs.saveEventReminders(next)
            }
        }
        // The reminders list is filtered again only while its special category is shown.
        if (mutableState.value.categoryId == "\u0001sunset:alarmas") filter()
    }

    fun reminderSeen() {
        mutableState.update { it.copy(reminderDue = null) }
    }

    fun focusHomeEvent(item: CatalogItem, focused: Boolean) {
        if (focused) {
            // Only on HOME, with nothing playing, and only for live items.
            if (mutableState.value.section != SunsetSection.HOME || mutablePlayer.value || item.kind != ContentKind.LIVE) return
            // Parental — an adult item does not arm the preview.
            if (AdultContent.isAdult(item, adultKeys)) return
        }
        val preview = homePreview
        if (!focused) {
            // Losing focus ends only the preview of that same item.
            if (preview.key == item.key) preview.clear(true)
        } else if (preview.key != item.key) {
            // Waits for the focus to settle before starting the preview.
            preview.focus(item)
        }
    }

    fun stopHomePreview() {
        homePreview.clear(true)
    }

    // Vista previa de un canal en vivo al enfocarlo, salvo que haya reproducción a pantalla completa.
    fun autoPreview(item: CatalogItem) {
        val current = mutableState.value
        // Nothing previews while the full player shows or while a full play is being resolved.
        if (mutablePlayer.value) return
        val fullPlayEpoch = fullPlayEpoch
        if (fullPlayEpoch != -1 && fullPlayEpoch == playEpoch) return
        if (!current.section.isLive) return
        if (item.kind != ContentKind.LIVE) return
        // An open detail also blocks the preview.
        if (current.selectedDetails != null) return
        CrashReporter.breadcrumb("vista previa: ${item.title.take(40)}")
        play(item, quiet = true, preview = true)
    }

    fun stopPreview() {
        // Nothing happens while the player shows. It also does nothing while a full play is
        // being resolved.
        if (mutablePlayer.value) return
        val fullPlayEpoch = fullPlayEpoch
        if (fullPlayEpoch != -1 && fullPlayEpoch == playEpoch) return
        if (mutableState.value.previewItem != null) CrashReporter.breadcrumb("vista previa: fin")
        // Raising playEpoch makes any preview play still resolving stale.
        playEpoch++
        if (coordinator.panels.value.isNotEmpty()) coordinator.stopAll()
        if (mutableState.value.previewItem != null) {
            mutableState.update { it.copy(previewItem = null) }
        }
    }

    /**
     * Mutes or unmutes only a running preview, never a full play.
     */
    fun previewMuted(muted: Boolean) {
        if (mutablePlayer.value) return
        val fullPlayEpoch = fullPlayEpoch
        if ((fullPlayEpoch == -1 || fullPlayEpoch != playEpoch) && mutableState.value.previewItem != null) {
            coordinator.setPreviewMode(muted)
        }
    }

    /**
     * Saves progress and stops everything like stopPlayback(), but also leaves multiview and does
     * not change the player flag.
     */
    fun sleepPlayback() {
        saveCurrentProgress()
        homePreview.clear(false)
        homePreviewActive = false
        playEpoch += 1
        coordinator.stopAll()
        mutableState.update { it.copy(showPanelPicker = false, multiviewMode = false, previewItem = null) }
    }

    // Each setting changes the state at once and is persisted in the background; a failed write
    // is reported.
    fun trailerPreviews(enabled: Boolean) = setting({ it.copy(trailerPreviews = enabled) }) { setTrailerPreviews(enabled) }
    fun previewSound(enabled: Boolean) = setting({ it.copy(previewSound = enabled) }) { setPreviewSound(enabled) }
    fun hideScores(enabled: Boolean) = setting({ it.copy(hideScores = enabled) }) { setHideScores(enabled) }
    fun liveAutoPreview(enabled: Boolean) = setting({ it.copy(liveAutoPreview = enabled) }) { setLiveAutoPreview(enabled) }
    fun spanishSynopsis(enabled: Boolean) = setting({ it.copy(spanishSynopsis = enabled) }) { setSpanishSynopsis(enabled) }
    fun largeText(enabled: Boolean) = setting({ it.copy(largeText = enabled) }) { setLargeText(enabled) }
    fun menuOpensOnFocus(enabled: Boolean) = setting({ it.copy(menuOpensOnFocus = enabled) }) { setMenuOpensOnFocus(enabled) }
    fun gridPreview(enabled: Boolean) = setting({ it.copy(gridPreview = enabled) }) { setGridPreview(enabled) }

    /**
     * The state changes at once; the write runs in the background and a failure shows as an error,
     * while cancellation is passed on.
     */
    private fun setting(change: (SunsetUiState) -> SunsetUiState, save: suspend LocalSettings.() -> Unit) {
        mutableState.update(change)
        viewModelScope.launch {
            try {
                settings.save()
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                fail(error)
            }
        }
    }

    fun openRequests() {
        viewModelScope.launch { loadRequests() }
    }

    fun requestSearch(query: String) {
        updateRequests { copy(query = query) }
        requestSearchJob?.cancel()
        val term = query.trim()
        // Under 2 characters the results are cleared and no search runs.
        if (term.length < 2) {
            updateRequests { copy(results = emptyList(), searching = false) }
            return
        }
        // Each call cancels the previous job, so typing "ab" then "abc" quickly searches only
        // "abc".
        requestSearchJob = viewModelScope.launch { searchRequests(term) }
    }

    fun requestTitle(title: RequestTitle) {
        // A title-type request already in the catalog cannot be requested.
        val inCatalog = title.ask == RequestAsk.TITLE && title.inCatalogKey != null
        if (inCatalog || title.requested) return
        // A title already being sent is ignored, so a second tap does nothing.
        if (title.key in mutableState.value.requests.sending) return
        // Other ask types are ignored when the key is among this requester's saved requests.
        if (title.ask != RequestAsk.TITLE && title.key in myRequests.keys) return
        updateRequests { copy(sending = sending + title.key) }
        viewModelScope.launch {
            try {
                sendRequest(title)
            } finally {
                // The sending mark is removed whether the send succeeds or fails.
                updateRequests { copy(sending = sending - title.key) }
            }
        }
    }

    fun requestArrivedSeen() {
        mutableState.update {
            // A pending arrival is cleared first. The rejection notice is cleared only on a
            // call made when no arrival is pending.
            if (it.requestArrived != null) it.copy(requestArrived = null) else it.copy(requestRejected = null)
        }
    }

    // ── Jobs the activity and the loops start.

    internal fun resetFullPlayEpoch() {
        fullPlayEpoch = -1
    }

    /** Loads the guide of a live channel into epgByKey; the in-flight entry is released at the end. */
    internal suspend fun fetchEpg(account: Account, item: CatalogItem, requestGeneration: Int, requestKey: String) {
        try {
            val list = withContext(Dispatchers.IO) { repository.epg(account, item) }
            // The guide is cached only if the session and account are still the ones it was asked
            // for.
            if (requestGeneration == generation && mutableState.value.account?.id == account.id) {
                cacheEpg(requestKey, list, System.currentTimeMillis())
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // On failure keep the current entries but store them as already aged.
            if (requestGeneration == generation && mutableState.value.account?.id == account.id) {
                val cached = mutableState.value.epgByKey[requestKey]
                // Stored 840,000 ms (14 minutes) in the past.
                cacheEpg(requestKey, cached ?: emptyList(), System.currentTimeMillis() - 840000L)
            }
        } finally {
            // Only this job's own entry is removed, so a newer fetch for the same key keeps its
            // entry.
            if (epgInFlight[requestKey] === coroutineContext[Job]) epgInFlight.remove(requestKey)
        }
    }

    internal suspend fun restoreEventBadges() = MainViewModelRequestEventBadges(this).run()

    internal suspend fun fetchEventBadges(league: String, names: List<String>) =
        MainViewModelRequestEventBadgesChunk(this, league, names).run()

    /** The silent background pass of BackgroundRefreshLoop. */
    internal suspend fun backgroundRefresh(now: Long, isCurrent: () -> Boolean, account: Account) =
        maybeBackgroundRefresh(account, now, isCurrent)

    /** Back in the foreground: the account is validated again and the stale kinds refreshed. */
    internal suspend fun refreshServerBackedEvents(account: Account, now: Long, current: () -> Boolean) =
        onForegroundRefresh(now, current, account)

    /** Whether a validation started at [validationGeneration] for [account] still owns the session. */
    internal fun reconcileEvents(validationGeneration: Int, account: Account): Boolean =
        validationGeneration == generation && mutableState.value.account?.id == account.id

    companion object {
        /**
         * Null when the account reports no limit; values below 1 become 1, so 0 gives 1.
         */
        fun accountLimit(account: Account): Int? = account.info.maxConnections?.let { if (it < 1) 1 else it }
    }

    init {
        // The model's own jobs: saved accounts and the last session, trends and premieres, event
        // reminders, expired events, background refresh, request checks and the player's
        // incidents and notices.
        viewModelScope.launch { startupAccounts(application, this@MainViewModel) }
        viewModelScope.launch { refreshTrends(application, this@MainViewModel) }
        viewModelScope.launch { refreshPremieres(application, this@MainViewModel) }
        viewModelScope.launch { EventReminderLoop() }
        viewModelScope.launch { PruneExpiredEventsLoop() }
        viewModelScope.launch { backgroundRefreshLoop(this@MainViewModel) }
        viewModelScope.launch { requestCheckLoop(this@MainViewModel) }
        viewModelScope.launch { IncidentsSubscription(application, this@MainViewModel).collectIncidents() }
        viewModelScope.launch { NoticesSubscription(this@MainViewModel).collectNotices() }
    }
}

/**
 * The default server for login and the source of the initial HTTPS flag.
 */
private const val PRESET_SERVER_URL = "http://provider.example:8080"
/**
 * Used as the link endpoint; when blank the QR login is not offered.
 */
private const val QR_LINK_URL = "https://backend.example/api/enlace"
/**
 * Passed to teamBadgeClient as its source.
 */
private const val TEAM_BADGES_URL = "https://backend.example/api/escudos"
