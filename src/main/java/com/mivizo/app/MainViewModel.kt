package com.mivizo.app

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.SystemClock
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.mivizo.app.noche.R
import com.mivizo.core.Account
import com.mivizo.core.AdultContent
import com.mivizo.core.CatalogItem
import com.mivizo.core.CatalogSnapshot
import com.mivizo.core.ContentDetails
import com.mivizo.core.ContentKind
import com.mivizo.core.EpgProgram
import com.mivizo.core.Episode
import com.mivizo.core.PlaybackRequest
import com.mivizo.core.ProgressIndex
import com.mivizo.core.ProviderCredentials
import com.mivizo.core.ProviderFailure
import com.mivizo.core.ServerUrlInput
import com.mivizo.core.WatchProgress
import com.mivizo.data.provider.SunsetRepository
import com.mivizo.feature.catalog.HomeRows
import com.mivizo.feature.catalog.ReportProblem
import com.mivizo.feature.catalog.ReportTarget
import com.mivizo.feature.catalog.RequestCatalog
import com.mivizo.feature.catalog.RequestTitle
import com.mivizo.feature.catalog.RequestsState
import com.mivizo.feature.catalog.SearchAlso
import com.mivizo.feature.catalog.SunsetSection
import com.mivizo.feature.catalog.SunsetUiState
import com.mivizo.player.PlaybackCoordinator
import com.mivizo.player.SessionPolicy
import java.io.File
import java.net.URI
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.yield
import okhttp3.OkHttpClient

class MainViewModel(
    application: Application,
    private val repository: SunsetRepository,
    val coordinator: PlaybackCoordinator
) : AndroidViewModel(application) {
    private var badgesRestored = false
    private var capacityReduced = false
    private var detailToReopen: CatalogItem? = null
    private var detailsJob: Job? = null
    @Volatile
    private var filterCache: FilterCache? = null
    private var generation = 0
    private var homePreviewActive = false
    private var homeSeedJob: Job? = null
    private var inForeground = false
    private var interrupted: Interrupted? = null
    private var lastBackgroundRefreshMs = 0L
    private var lastRequestCheckMs = 0L
    private var lastValidatedMs = 0L
    private var liveScoresAt = 0L
    private var logoFlush: Job? = null
    private var myRequestsFor: Pair<String, MyRequests>? = null
    private var namesJob: Job? = null
    private var operation: Job? = null
    private var pinThenAdult = false
    private var playEpoch = 0
    private var qrJob: Job? = null
    @Volatile
    private var rankCache: SessionPolicy? = null
    private var rankJob: Job? = null
    private var requestIndexCache: Pair<List<CatalogItem>, RequestCatalog.Index>? = null
    private var requestSearchJob: Job? = null
    private var savedHomeSeed: Pair<String, List<CatalogItem>>? = null
    private var searchJob: Job? = null
    private var tmdbJob: Job? = null

    private val posterFocus = TrendsClient(28)
    /**
     * The secure flag follows the preset server until an account is signed in.
     */
    private val mutableState = MutableStateFlow(
        SunsetUiState(
            secureServer = PRESET_SERVER_URL.startsWith("https://", ignoreCase = true),
            posterFocus = posterFocus,
            presetServerUrl = PRESET_SERVER_URL,
            qrLoginAvailable = QR_LINK_URL.isNotBlank()
        )
    )
    val state: StateFlow<SunsetUiState> = mutableState.asStateFlow()
    private val mutablePlayer = MutableStateFlow(false)
    val playerVisible: StateFlow<Boolean> = mutablePlayer.asStateFlow()
    val posterLoader by lazy { PosterPreviewLoader(application) }
    private var fullPlayEpoch = -1
    val homePreview by lazy { DwellPreviewController(application) }
    private var episodeProgressItems: List<CatalogItem> = emptyList()
    private var episodeSeries: Map<String, String> = emptyMap()
    private var episodeQueue: List<Episode> = emptyList()
    private var lastSeriesEpisodes: List<Episode> = emptyList()
    private val epgInFlight = LinkedHashMap<String, Job>()
    private val epgFetchedAt = LinkedHashMap<String, Long>()
    // El ranking corre de uno en uno, nunca en paralelo consigo mismo.
    private val rankDispatcher = Dispatchers.Default.limitedParallelism(1)
    private val pendingSaves = ConcurrentHashMap.newKeySet<Job>()
    private var adultKeys: Set<String> = emptySet()
    private val settings = LocalSettings(application)

    // Aparato justo: poca RAM declarada o menos de ~1,6 GB en total.
    private val tightDevice: Boolean = DeviceMemory.read(application).let { memory ->
        memory == null || memory.second || memory.first < 1_600_000_000L
    }
    private val deviceLimit: Int = DeviceMemory.read(application).let { memory ->
        when {
            memory == null -> 1
            // No memory reading gives 1. A low-RAM flag or under 3.5 GB total gives 3, otherwise
            // 4.
            memory.second || memory.first < 1_600_000_000L || memory.first < 3_500_000_000L -> 3
            else -> 4
        }
    }

    init {
        StartupClock.mark("modelo")
        // Each setting is mirrored into the UI state for as long as the model lives.
        viewModelScope.launch { settings.language.collect { value -> mutableState.update { it.copy(language = value) } } }
        viewModelScope.launch { settings.trendRows.collect { value -> mutableState.update { it.copy(trendRows = value) } } }
        viewModelScope.launch { settings.premiereRows.collect { value -> mutableState.update { it.copy(premiereRows = value) } } }
        viewModelScope.launch { settings.teamBadges.collect { value -> mutableState.update { it.copy(teamBadges = value) } } }
        viewModelScope.launch { settings.spanishSynopsis.collect { value -> mutableState.update { it.copy(spanishSynopsis = value) } } }
        val applicationContext = application.applicationContext
        ProblemReporter.worker.execute { CrashReporter.sendPending(applicationContext) }
        viewModelScope.launch { settings.savedAccounts.collect { value -> mutableState.update { it.copy(savedAccounts = value) } } }
        viewModelScope.launch { settings.largeText.collect { value -> mutableState.update { it.copy(largeText = value) } } }
        viewModelScope.launch { settings.menuOpensOnFocus.collect { value -> mutableState.update { it.copy(menuOpensOnFocus = value) } } }
        viewModelScope.launch { settings.gridPreview.collect { value -> mutableState.update { it.copy(gridPreview = value) } } }
        viewModelScope.launch { settings.trailerPreviews.collect { value -> mutableState.update { it.copy(trailerPreviews = value) } } }
        viewModelScope.launch { settings.previewSound.collect { value -> mutableState.update { it.copy(previewSound = value) } } }
        viewModelScope.launch { settings.hideScores.collect { value -> mutableState.update { it.copy(hideScores = value) } } }
        viewModelScope.launch { settings.eventReminders.collect { value -> mutableState.update { it.copy(eventReminders = value) } } }
        viewModelScope.launch { settings.reminderDue.collect { value -> mutableState.update { it.copy(reminderDue = value) } } }
        viewModelScope.launch { settings.liveAutoPreview.collect { value -> mutableState.update { it.copy(liveAutoPreview = value) } } }
        viewModelScope.launch { settings.parentalLock.collect { value -> mutableState.update { it.copy(parentalLock = value) } } }
        // Only whether a PIN exists reaches the UI state, never the hash.
        viewModelScope.launch { settings.pinHash.collect { hash -> mutableState.update { it.copy(hasPin = !hash.isNullOrBlank()) } } }
        viewModelScope.launch { settings.lastServerUrl.collect { value -> mutableState.update { it.copy(lastServerUrl = value) } } }
    }

    private val requestsClient by lazy { RequestsClient() }

    init {
        // Hiding the player is a chance to check for request updates.
        viewModelScope.launch { mutablePlayer.collect { visible -> if (!visible) maybeCheckRequests() } }
        // Closing the last panel also hides the player.
        viewModelScope.launch { coordinator.panels.collect { panels -> if (panels.isEmpty()) mutablePlayer.value = false } }
    }

    private val tmdbFichas = TmdbFichaClient(application.cacheDir)
    private val trailerOptions = LinkedHashMap<String, List<String>>()
    private val qrClient by lazy { QrClient() }
    private val teamBadgeClient = TeamBadgeClient(
        TEAM_BADGES_URL,
        application.filesDir?.let { File(it, "team_badges.json") },
        OkHttpClient.Builder()
            .connectTimeout(8L, TimeUnit.SECONDS)
            .readTimeout(15L, TimeUnit.SECONDS)
            .build()
    )
    private val badgeAsked = HashMap<String, Int>()
    private val liveScoreClient = LiveScoreClient(0, false)
    private var liveScoresAsked: Set<Long> = emptySet()
    private val liveFinalSeenAt = HashMap<Long, Long>()
    private val logoPending = HashSet<String>()
    private val logoRetry = HashSet<String>()
    private val logoBatch = HashMap<String, String>()
    private val plotBatch = HashMap<String, String>()
    private var lastMemoryShed = -20_000L

    private data class Interrupted(val request: PlaybackRequest, val seekMs: Long, val epoch: Int)

    private class StartupReads(
        val favorites: Set<String>,
        val index: ProgressIndex,
        val progress: List<WatchProgress>,
        val saved: List<String>
    )

    private fun announceRequests(arrived: List<String>, titles: List<RequestTitle>) {
        val label = { title: RequestTitle -> title.title }
        /**
         * Titles that arrived and titles marked done are merged without duplicates.
         */
        val names = (arrived + titles.filter { it.status == "done" }.map(label)).distinct()
        val rejected = titles.filter { it.status == "rejected" }.joinToString(" · ") { label(it) }
        if (rejected.isNotEmpty()) {
            mutableState.update { it.copy(requestRejected = rejected) }
        }
        val unseen = myRequests.store.prefs.getInt("unseen", 0)
        mutableState.update {
            it.copy(
                requestArrived = if (names.isNotEmpty()) names.joinToString(", ") else it.requestArrived,
                requestsUnseen = unseen
            )
        }
    }

    private fun applyProgressIndex(index: ProgressIndex) {
        episodeProgressItems = index.episodes
        episodeSeries = index.episodeSeries
        mutableState.update { it.copy(seriesProgress = index.series, episodeSeries = index.episodeSeries) }
    }

    private fun cacheEpg(key: String, programs: List<EpgProgram>, fetchedAt: Long) {
        epgFetchedAt[key] = fetchedAt
        mutableState.update { current ->
            val epg = current.epgByKey.toMutableMap()
            epg[key] = programs
            // Como mucho 60 guías en memoria: sale la más antigua, nunca la recién pedida.
            while (epg.size > 60) {
                // The key just stored is never a candidate, and the loop stops if it is the only
                // key left.
                val oldest = epg.keys.filter { it != key }.minByOrNull { epgFetchedAt[it] ?: 0L } ?: break
                epg.remove(oldest)
                epgFetchedAt.remove(oldest)
            }
            current.copy(epgByKey = epg)
        }
    }

    private fun fail(error: Exception) {
        // Maps each ProviderFailure to its message; any other exception shows the generic error.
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

    private fun hash(pin: String): String {
        // The fixed prefix goes in before the PIN and the text is hashed as UTF-8. The result is
        // 64 lowercase hex characters, and only this hex is ever compared or stored.
        val digest = MessageDigest.getInstance("SHA-256").digest(("sunset-pin:" + pin).toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }

    private suspend fun latestEpisode(seriesKey: String?): Pair<Int, Int>? {
        val current = mutableState.value
        val account = current.account
        if (account == null || seriesKey == null) return null
        val item = current.items.firstOrNull { it.key == seriesKey } ?: return null
        val episodes = runCatching {
            // Gives up after 6 s; a timeout or error gives null.
            withTimeoutOrNull(6000L) { repository.details(account, item).episodes }
        }.getOrNull()
        // Highest season first, then number: S2E1 beats S1E10.
        val latest = episodes?.maxWithOrNull(compareBy({ it.season }, { it.number })) ?: return null
        return latest.season to latest.number
    }

    private fun legacyRequester(): String? =
        if (accountRequester() != null && !myRequests.store.devicePrefs.getBoolean("adopted", false))
            CrashReporter.installId(getApplication())
        else null

    private suspend fun markRequests(titles: List<RequestTitle>): List<RequestTitle> {
        val index = requestIndex()
        val keys = myRequests.keys
        val adult = adultKeys
        return titles.map { title ->
            val match = RequestCatalog.find(
                index, listOfNotNull(title.title, title.original, title.english), title.year, title.kind
            )?.takeUnless { AdultContent.isAdult(it, adult) }
            title.copy(requested = title.requested || title.key in keys, catalogKey = match?.key)
        }
    }

    private fun rankedOr(kind: ContentKind, vodStamp: Int, adult: Set<String>): List<CatalogItem>? =
        rankCache?.takeIf { it.limit == vodStamp && it.monitor === adult }?.selectedAudio?.get(kind)

    private fun reportStartupTimings() = Unit

    // Huella barata del VOD: cambia cuando cambia cualquier elemento que no sea en directo.
    private fun vodStampOf(items: List<CatalogItem>): Int {
        var stamp = 0
        for (item in items) {
            // identityHashCode changes when an item object is replaced, even with equal contents,
            // so a fresh snapshot always gives a new stamp.
            if (item.kind != ContentKind.LIVE) stamp = stamp * 31 + System.identityHashCode(item)
        }
        // A zero hash falls back to the VOD count, so a catalog with no VOD stamps as 0.
        return if (stamp == 0) items.count { it.kind != ContentKind.LIVE } else stamp
    }

    private suspend fun withTrailer(item: CatalogItem, source: CatalogItem): CatalogItem {
        // Titles that already have a trailer, or trailer previews turned off, are left as they
        // are.
        if (!item.trailerUrl.isNullOrBlank() || !mutableState.value.trailerPreviews) return item
        val found = tmdbFichas.lookup(source) as? FichaLookup.Found
        val ids = found?.ficha?.trailerIds.orEmpty()
        if (ids.isEmpty()) return item
        // trailerOptions is only touched on the main thread. All ids are kept and the first one
        // becomes the URL.
        withContext(Dispatchers.Main.immediate) { trailerOptions[item.key] = ids }
        return item.copy(trailerUrl = "https://www.youtube.com/watch?v=" + ids.first())
    }

    /**
     * Values below 1 become 1; no value stays null.
     */
    private fun accountLimit(account: Account): Int? = account.info.maxConnections?.let { if (it < 1) 1 else it }

    fun play(
        item: CatalogItem,
        startMs: Long = 0L,
        asPanel: Boolean = false,
        retry: Boolean = false,
        preview: Boolean = false,
        quiet: Boolean = false
    ) {
        val background = preview || quiet
        if (!preview) {
            homePreview.clear(false)
            homePreviewActive = false
        }
        posterLoader.clear(false)
        val current = mutableState.value
        // Series are never played directly; they open their detail.
        if (item.kind == ContentKind.SERIES) {
            select(item)
            return
        }
        detailsJob?.cancel()
        if (!background && current.error != null) {
            mutableState.update { it.copy(error = null) }
        }
        var orphanEpisode = false
        if (!asPanel && !retry) {
            val episodes = current.selectedDetails?.episodes?.takeIf { list -> list.any { it.item.key == item.key } }
                ?: lastSeriesEpisodes.takeIf { list -> list.any { it.item.key == item.key } }
                ?: episodeQueue.takeIf { list -> list.any { it.item.key == item.key } }
            episodeQueue = if (item.kind == ContentKind.EPISODE && episodes != null)
                // The queue holds the episodes after the one being played: playing e2 of [e1, e2,
                // e3] leaves [e3].
                episodes.dropWhile { it.item.key != item.key }.drop(1)
            else emptyList()
            // An episode not found in any known list gets its series episodes fetched inside the
            // launch below.
            orphanEpisode = item.kind == ContentKind.EPISODE && episodes == null
        }
        val playerWasVisible = mutablePlayer.value
        // A retry keeps the epoch so its own pending launch still runs. Every other play, stop,
        // dismiss or section change bumps it and voids older launches.
        if (!retry) playEpoch++
        val epoch = playEpoch
        if (!asPanel && !retry) fullPlayEpoch = epoch
        if (!asPanel && !retry) {
            // After playback the movie or series detail is reopened. If the player was already
            // showing and another episode starts, the earlier series detail is kept.
            detailToReopen = current.selectedDetails?.item
                ?.takeIf { it.kind == ContentKind.MOVIE || it.kind == ContentKind.SERIES }
                ?: detailToReopen?.takeIf {
                    it.kind == ContentKind.SERIES && item.kind == ContentKind.EPISODE && playerWasVisible
                }
        }
        viewModelScope.launch {
            if (orphanEpisode) {
                val account = current.account
                val series = current.items.firstOrNull { it.key == episodeSeries[item.key] }
                if (account != null && series != null) {
                    val episodes = runCatching { repository.details(account, series).episodes }.getOrNull().orEmpty()
                    // The fetched queue is applied only if no newer play has started meanwhile.
                    if (playEpoch == epoch) episodeQueue = episodes.dropWhile { it.item.key != item.key }.drop(1)
                }
            }
            if (playEpoch != epoch) return@launch
            coordinator.play(item, startMs, asPanel, retry, background)
            // Background starts (preview or quiet) do not open the player unless it was already
            // visible.
            if (!background || playerWasVisible) mutablePlayer.value = true
        }
    }

    private fun reset(current: SunsetUiState, loading: Boolean = false, demo: Boolean = false) =
        SunsetUiState(
            isDemo = demo,
            secureServer = current.presetServerUrl.startsWith("https://", ignoreCase = true),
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

    fun accountRequester(): String? {
        val current = mutableState.value.takeUnless { it.isDemo } ?: return null
        val account = current.account ?: return null
        val credentials = account.credentials
        val server = credentials.serverUrl.trim()
        // Port is added only when given explicitly. If the URL has no host or fails to parse, the
        // lowercased raw text without trailing slashes is used.
        val host = runCatching {
            val uri = URI(server)
            uri.host?.let { it.lowercase(Locale.ROOT) + if (uri.port > 0) ":" + uri.port else "" }
        }.getOrNull() ?: server.lowercase(Locale.ROOT).trimEnd('/')
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(("sunset-peticiones|" + host + "|" + credentials.username.trim()).toByteArray(Charsets.UTF_8))
        // "c" plus the first 31 hex characters, always 32 characters. Demo sessions and sessions
        // without an account have no requester.
        return "c" + digest.joinToString("") { "%02x".format(it) }.take(31)
    }

    fun adultSection() {
        if (!mutableState.value.adultLocked) {
            section(SunsetSection.ADULT)
            return
        }
        pinThenAdult = true
        mutableState.update { it.copy(pinDialog = if (it.hasPin) "unlock" else "create", pinError = false) }
    }

    fun changePin() {
        pinThenAdult = false
        mutableState.update { it.copy(pinDialog = if (it.hasPin) "change_old" else "create", pinError = false) }
    }

    fun checkRequestArrivals() {
        // A partial catalog cannot match arrivals yet.
        if (mutableState.value.partialCatalog) return
        lastRequestCheckMs = SystemClock.elapsedRealtime()
        viewModelScope.launch {
            val requester = accountRequester() ?: return@launch
            val titles = runCatching { requestsClient.mine(requester, legacyRequester()) }.getOrNull() ?: return@launch
            announceRequests(myRequests.takeArrived(), markRequests(titles))
        }
    }

    fun clearEpgRequests() {
        // Jobs are copied before the map is cleared, then cancelled.
        val jobs = epgInFlight.values.toList()
        epgInFlight.clear()
        epgFetchedAt.clear()
        for (job in jobs) job.cancel()
    }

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
        // Progress is read from the open panels, so it must be saved before stopPlayback stops
        // them.
        saveCurrentProgress()
        stopPlayback()
        clearSessionCaches()
        // Bumping generation voids catalog, login and detail jobs from the previous session.
        generation++
        mutableState.update { reset(it, loading = true, demo = true) }
        operation = viewModelScope.launch {
            try {
                val snapshot = repository.demoCatalog()
                mutableState.update { it.copy(loading = false, items = snapshot.items, categories = snapshot.categories) }
                filter()
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                fail(error)
            }
        }
    }

    private fun describe(key: String, fallbackTitle: String?): ProblemReporter.Content? {
        val current = mutableState.value
        val byKey = filterCache?.byKey
        // The kind is the part of the key before ':', e.g. "MOVIE:12" gives MOVIE. An unknown
        // prefix describes nothing.
        val kind = runCatching { ContentKind.valueOf(key.substringBefore(':')) }.getOrNull() ?: return null
        val panelTitle = coordinator.panels.value.firstOrNull { it.request.key == key }?.request?.title
        val item = byKey?.get(key) ?: current.items.firstOrNull { it.key == key }
        val title = item?.title ?: panelTitle ?: fallbackTitle ?: return null
        if (kind != ContentKind.EPISODE) {
            val categoryName = item?.categoryId?.let { id ->
                current.categories.firstOrNull { it.kind == kind && it.id == id }
            }?.name
            return ProblemReporter.Content(key, title, kind.name, categoryName, null, null, null)
        }
        val series = episodeSeries[key]?.let { byKey?.get(it) }
            ?: current.selectedDetails?.item?.takeIf { it.kind == ContentKind.SERIES }
        // Episode numbers are searched in the queue, the last series list and the open detail.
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
        // Closing the detail also drops a play still waiting in its launch.
        playEpoch++
        detailsJob?.cancel()
        mutableState.update { it.copy(selectedDetails = null, loadingDetails = false, people = emptyList()) }
    }

    fun dismissPanelPicker() {
        mutableState.update { it.copy(panelPicker = false) }
    }

    fun dismissPin() {
        pinThenAdult = false
        mutableState.update { it.copy(pinDialog = null, pinError = false) }
    }

    private suspend fun downloadCatalog(
        account: Account,
        kinds: List<ContentKind>,
        refreshing: Boolean,
        isCurrent: () -> Boolean
    ) {
        val startedAt = SystemClock.elapsedRealtime()
        CrashReporter.breadcrumb("catálogo: se pide " + kinds.joinToString { it.name })
        repository.catalog(account, kinds) { snapshot ->
            CrashReporter.breadcrumb("catálogo: recibido en ${SystemClock.elapsedRealtime() - startedAt} ms")
            publishCatalog(account, snapshot, offline = false, refreshing = refreshing, isCurrent = isCurrent)
        }
    }

    private fun fail(message: Int) {
        val text = localized(message)
        mutableState.update { it.copy(error = text) }
    }

    fun filter() {
        // Only the newest visible-list computation may publish; the older one is cancelled.
        searchJob?.cancel()
        val current = mutableState.value
        val adult = adultKeys
        val ranked = rankCache
        // Ranking is rebuilt when the VOD stamp, the adult-set instance or the trendRows instance
        // differs from what the cache was built with.
        if (current.items.isNotEmpty() && (ranked == null || ranked.limit != current.vodStamp
                    || ranked.monitor !== adult || ranked.keys !== current.trendRows)
        ) {
            // While a ranking runs no second one starts, so a change made meanwhile is picked up
            // by the next filter() call.
            if (rankJob?.isActive != true) {
                rankJob = viewModelScope.launch(rankDispatcher) {
                    rankCache = HomeRows.rank(current.items, adult, current.trendRows, current.vodStamp)
                }
            }
        }
        searchJob = viewModelScope.launch {
            val visible = withContext(Dispatchers.Default) { HomeRows.visible(current, adult) }
            mutableState.update { it.copy(visible = visible) }
        }
    }

    private fun finishCatalog(complete: Boolean): Unit {
        // A complete catalog keeps the offline and refreshing flags as already published.
        if (complete) {
            reportImportTimings()
            checkRequestArrivals()
            return
        }
        // offline follows whether the last catalog came from the cache instead of the network.
        val fromCache = repository.lastCatalogFromCache
        mutableState.update { it.copy(offline = fromCache, refreshing = false) }
        reportMissingVod(
            if (repository.lastCatalogFromCache) "terminó con lo guardado (sin red a medias)" else "terminó"
        )
        reportImportTimings()
        checkRequestArrivals()
    }

    val myRequests: MyRequests
        get() {
            // No account maps to the empty requester. The instance is rebuilt whenever the
            // requester changes, e.g. after switching account.
            val requester = accountRequester() ?: ""
            myRequestsFor?.takeIf { it.first == requester }?.second?.let { return it }
            val created = MyRequests(getApplication(), requester)
            myRequestsFor = requester to created
            return created
        }

    private suspend fun hasPinNow(): Boolean = !settings.pinHash.first().isNullOrBlank()

    suspend fun languageChosen(): Boolean =
        try {
            settings.languageChosen()
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            // If the setting cannot be read, the language counts as already chosen.
            true
        }

    private fun localized(id: Int, vararg args: Any): String {
        val context: Context = getApplication()
        val configuration = Configuration(context.resources.configuration)
        // Strings follow the language chosen in the app, not the system locale.
        configuration.setLocale(Locale.forLanguageTag(mutableState.value.language))
        return context.createConfigurationContext(configuration).getString(id, *args)
    }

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
        // A blank server becomes null, and startLogin then signs in against the preset server.
        startLogin(label, username, password, url.ifEmpty { null }, null)
    }

    fun logout() {
        saveCurrentProgress()
        stopPlayback()
        clearSessionCaches()
        // Same order as demo(): save progress, stop, clear caches, then invalidate older jobs.
        generation++
        repository.memo = null
        mutableState.update { reset(it) }
        viewModelScope.launch { settings.logout() }
    }

    fun maybeCheckRequests() {
        val current = mutableState.value
        if (current.account == null || current.isDemo || current.items.isEmpty()) return
        val requests = myRequests
        val told = requests.store.prefs.getStringSet("told", emptySet()) ?: emptySet()
        // Con alguna solicitud pendiente se consulta a menudo; si no, cada media hora.
        val pending = requests.saved.any {
            // Rejections already shown, stored as "kind:id=rejected", no longer count as pending.
            !it.again && !it.notified && "${it.kind}:${it.id}=rejected" !in told
        }
        val interval = if (pending) 45_000L else 1_800_000L
        // Repeated checks within the interval are skipped; checkRequestArrivals itself resets the
        // timer.
        if (SystemClock.elapsedRealtime() - lastRequestCheckMs < interval) return
        checkRequestArrivals()
    }

    public override fun onCleared() {
        // Must run on the main thread. The coordinator is marked released only after every panel
        // has stopped.
        PlaybackCoordinator.requireMainThread()
        coordinator.stopAll()
        coordinator.released = true
    }

    fun pruneExpiredEvents() {
        val current = mutableState.value
        if (current.items.isEmpty()) return
        // Pruning waits while the live section is on screen and no player is showing.
        if (current.section.isLive && !mutablePlayer.value) return
        val adult = adultKeys
        val watching = watchingKeys()
        viewModelScope.launch {
            val items = withContext(Dispatchers.Default) {
                HomeRows.withoutExpiredEvents(current.items, current.categories, watching)
            }
            // Nothing is published if nothing was removed or the adult-key set changed meanwhile,
            // as after a session switch.
            if (items.size == current.items.size || adultKeys !== adult) return@launch
            mutableState.update { it.copy(items = items) }
            filter()
        }
    }

    private fun prunedNow(current: SunsetUiState): List<CatalogItem> {
        val items = current.items
        if (items.isEmpty()) return items
        // Keys still being watched are kept even when their event has expired.
        return HomeRows.withoutExpiredEvents(items, current.categories, watchingKeys())
    }

    private suspend fun publishCatalog(
        account: Account,
        snapshot: CatalogSnapshot,
        offline: Boolean,
        refreshing: Boolean,
        early: Boolean = false,
        partial: Boolean = false,
        pendingKinds: List<ContentKind> = emptyList(),
        isCurrent: () -> Boolean
    ) {
        val watching = watchingKeys()
        // Expired events are dropped and adult keys computed off the main thread, before the state
        // sees the items.
        val (catalog, adult, adultCount) = withContext(Dispatchers.Default) {
            val items = HomeRows.withoutExpiredEvents(snapshot.items, snapshot.categories, watching)
            val keys = AdultContent.keys(items, snapshot.categories)
            Triple(snapshot.copy(items = items), keys, keys.size)
        }
        val stamp = withContext(Dispatchers.Default) { vodStampOf(catalog.items) }
        val secure = account.credentials.serverUrl.startsWith("https://", ignoreCase = true)
        if (early) {
            // The early snapshot skips the per-account settings reads and publishes as soon as it
            // is filtered.
            if (!isCurrent()) return
            adultKeys = adult
            mutableState.update {
                it.copy(
                    account = account, offline = offline, secureServer = secure, refreshing = refreshing,
                    switchingAccount = false, partialCatalog = false, pendingKinds = emptyList(), error = null,
                    items = catalog.items, vodStamp = stamp, categories = catalog.categories,
                    adultCount = adultCount
                )
            }
            filter()
            return
        }
        val lastLive = runCatching { settings.lastLive(account.id) }.getOrNull()
        val recentLive = runCatching { settings.recentLive(account.id) }.getOrElse { emptyList() }
        val reads = coroutineScope {
            val favorites = async { settings.favorites(account.id) }
            val progress = async { settings.progress(account.id) }
            val saved = async { settings.saved(account.id) }
            val progressList = progress.await()
            StartupReads(favorites.await(), ProgressIndex.of(progressList), progressList, saved.await())
        }
        // The settings reads suspend, so the session is checked again before anything is written.
        if (!isCurrent()) return
        val index = reads.index
        episodeProgressItems = index.episodes
        episodeSeries = index.episodeSeries
        adultKeys = adult
        mutableState.update {
            it.copy(
                account = account, offline = offline, secureServer = secure, refreshing = refreshing,
                switchingAccount = false, partialCatalog = partial,
                pendingKinds = if (partial) pendingKinds else emptyList(), error = null,
                items = catalog.items, lastLiveKey = lastLive?.first, lastLiveAt = lastLive?.second ?: 0L,
                recentLive = recentLive, vodStamp = stamp, categories = catalog.categories,
                favorites = reads.favorites, progress = reads.progress, saved = reads.saved,
                adultCount = adultCount, seriesProgress = index.series, episodeSeries = index.episodeSeries
            )
        }
        filter()
        // Requests are matched only against a full catalog.
        if (!partial) checkRequestArrivals()
    }

    private fun publishTitleLogo(key: String, logoUrl: String, plot: String?) {
        logoBatch[key] = logoUrl
        if (!plot.isNullOrBlank()) plotBatch[key] = plot
        // While a flush is pending new entries only join the batch.
        if (logoFlush?.isActive == true) return
        // Los logos llegan a ráfagas: se juntan y se publican de una vez.
        logoFlush = viewModelScope.launch {
            // yield lets later calls in the same main-thread turn join the batch before it is
            // published.
            yield()
            val logos = HashMap(logoBatch)
            logoBatch.clear()
            val plots = HashMap(plotBatch)
            plotBatch.clear()
            mutableState.update { it.copy(titleLogos = it.titleLogos + logos, plots = it.plots + plots) }
        }
    }

    fun query(query: String) {
        posterLoader.clear(false)
        mutableState.update { it.copy(query = query) }
        filter()
        if (!mutableState.value.section.isLive) searchNames(query)
    }

    fun reopenDetailAfterPlayback() {
        val item = detailToReopen ?: return
        detailToReopen = null
        if (mutableState.value.account != null || mutableState.value.isDemo) select(item)
    }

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
        // Sending runs on the reporter worker, never on the calling thread.
        ProblemReporter.worker.execute { ProblemReporter.send(applicationContext, body) }
        return true
    }

    private fun reportImportTimings() {
        val timings = repository.lastImport
        if (timings.isEmpty()) return
        val summary = timings.joinToString(" · ") { "${it.first} ${it.second} ms" }
        CrashReporter.breadcrumb("catálogo: " + summary)
    }

    private fun reportMissingVod(stage: String) {
        val current = mutableState.value
        CrashReporter.breadcrumb("catálogo: " + stage + " · " + current.items.size + " elementos")
    }

    private suspend fun requestIndex(): RequestCatalog.Index {
        val items = mutableState.value.items
        // The index is rebuilt only when the items list instance changes.
        requestIndexCache?.takeIf { it.first === items }?.let { return it.second }
        val index = withContext(Dispatchers.Default) { RequestCatalog.index(items) }
        requestIndexCache = items to index
        return index
    }

    fun saveCurrentProgress() {
        val panels = coordinator.panels.value.filter { it.request.kind != ContentKind.LIVE }
        for (panel in panels) {
            val (position, duration) = coordinator.position(panel.request.key) ?: continue
            saveProgress(
                WatchProgress(panel.request.key, position.toLong(), duration.toLong(), System.currentTimeMillis()),
                true
            )
        }
    }

    fun saveProgress(progress: WatchProgress, immediate: Boolean) {
        // Zero or negative position or duration is ignored.
        if (progress.positionMs <= 0L || progress.durationMs <= 0L) return
        val current = mutableState.value
        // The state updates before the account check, so a demo session keeps progress in memory
        // without saving it.
        mutableState.update { state ->
            state.copy(progress = state.progress.filter { it.key != progress.key } + progress)
        }
        val account = current.account ?: return
        val job = viewModelScope.launch {
            applyProgressIndex(settings.saveProgress(account.id, progress, immediate))
        }
        // pendingSaves holds every save still in progress; each job removes itself when done.
        pendingSaves.add(job)
        job.invokeOnCompletion { pendingSaves.remove(job) }
    }

    fun searchNames(query: String) {
        val normalized = RequestCatalog.norm(query)
        // The same normalized query never triggers a second lookup.
        if (mutableState.value.searchAlso.query == normalized) return
        namesJob?.cancel()
        // Under 3 normalized characters the suggestions are cleared without a network call.
        if (normalized.length < 3) {
            mutableState.update { it.copy(searchAlso = SearchAlso(normalized)) }
            return
        }
        namesJob = viewModelScope.launch {
            // A failed lookup keeps the previous suggestions.
            val keys = runCatching { requestsClient.names(query) }.getOrNull() ?: return@launch
            mutableState.update { it.copy(searchAlso = SearchAlso(normalized, keys)) }
        }
    }

    fun section(section: SunsetSection) {
        homePreview.clear(true)
        // A locked adult section goes through the PIN dialog instead.
        if (section == SunsetSection.ADULT && mutableState.value.adultLocked) {
            adultSection()
            return
        }
        posterLoader.clear(false)
        // Any play still waiting in its launch is dropped when the section changes.
        playEpoch++
        if (mutableState.value.previewItem != null) stopPlayback()
        detailsJob?.cancel()
        mutableState.update {
            it.copy(
                error = null, section = section, query = "", categoryId = null, items = prunedNow(it),
                selectedDetails = null, people = emptyList(), previewItem = null
            )
        }
        filter()
    }

    fun select(item: CatalogItem) {
        homePreview.clear(true)
        posterLoader.clear(false)
        detailsJob?.cancel()
        mutableState.update {
            it.copy(
                error = null, selectedDetails = ContentDetails(item, emptyList()), loadingDetails = true,
                people = emptyList()
            )
        }
        // Details compare against generation, not playEpoch, so only a session change discards
        // them.
        val epoch = generation
        tmdbJob?.cancel()
        if (item.kind == ContentKind.MOVIE || item.kind == ContentKind.SERIES) {
            tmdbJob = viewModelScope.launch {
                val updated = withTrailer(item, item)
                if (generation != epoch || updated === item) return@launch
                mutableState.update { state ->
                    val details = state.selectedDetails
                    // The trailer is applied only if the same item is still open.
                    if (details?.item?.key == item.key) state.copy(selectedDetails = details.copy(item = updated))
                    else state
                }
            }
        }
        val account = mutableState.value.account
        detailsJob = viewModelScope.launch {
            if (account == null) {
                mutableState.update { it.copy(loadingDetails = false) }
                return@launch
            }
            try {
                val details = repository.details(account, item)
                if (generation != epoch) return@launch
                // Kept so an episode started from this series still finds its queue after the
                // detail closes.
                if (item.kind == ContentKind.SERIES) lastSeriesEpisodes = details.episodes
                mutableState.update { it.copy(selectedDetails = details, loadingDetails = false) }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                if (generation != epoch) return@launch
                mutableState.update { it.copy(loadingDetails = false) }
                fail(error)
            }
        }
    }

    fun setLanguage(language: String) {
        // Anything other than "en" counts as Spanish: "es" and "pt" both give true, "en" gives
        // false.
        val spanish = (if (language == "en") "en" else "es") != "en"
        mutableState.update { it.copy(spanishSynopsis = spanish) }
        viewModelScope.launch { settings.saveLanguage(language, spanish) }
    }

    private fun startLogin(label: String, username: String, password: String, server: String?, account: Account?) {
        // Registered first so the credentials are known to the crash reporter before any
        // breadcrumb or report is written.
        CrashReporter.registerSecrets(listOf(username, password))
        saveCurrentProgress()
        stopPlayback()
        clearSessionCaches()
        // Every check against this epoch drops results from an earlier login or a logout made
        // meanwhile.
        val epoch = ++generation
        mutableState.update { current ->
            val typed = server?.trim()?.trimEnd('/').orEmpty()
            val preset = ServerUrlInput.normalize(current.presetServerUrl) ?: current.presetServerUrl
            reset(current, loading = true).copy(
                switchingAccount = account != null,
                serverInput = if (typed.equals(preset.trimEnd('/'), ignoreCase = true)) "" else typed
            )
        }
        operation = viewModelScope.launch {
            try {
                val signedIn = account ?: repository.login(
                    ProviderCredentials(server ?: mutableState.value.presetServerUrl, username, password)
                )
                if (generation != epoch) return@launch
                settings.rememberAccount(signedIn, label, password)
                downloadCatalog(
                    signedIn, listOf(ContentKind.LIVE, ContentKind.MOVIE, ContentKind.SERIES), false
                ) { generation == epoch }
                // Only the current session may finish; a stale one stays silent.
                if (generation == epoch) finishCatalog(false)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                // Errors from a replaced session are not shown.
                if (generation == epoch) fail(error)
            }
        }
    }

    fun stopPlayback() {
        homePreview.clear(false)
        homePreviewActive = false
        playEpoch++
        coordinator.stopAll()
        mutablePlayer.value = false
        mutableState.update {
            it.copy(panelPicker = false, playerExpanded = false, previewItem = null, previewSource = null)
        }
    }

    private fun updateRequests(transform: (RequestsState) -> RequestsState) {
        mutableState.update { it.copy(requests = transform(it.requests)) }
    }

    fun watchingKeys(): HashSet<String> {
        val keys = HashSet<String>()
        for (panel in coordinator.panels.value) keys.add(panel.request.key)
        homePreview.key?.let { keys.add(it) }
        mutableState.value.previewItem?.let { keys.add(it.key) }
        return keys
    }
}

private const val PRESET_SERVER_URL = "http://provider.example:8080"
private const val QR_LINK_URL = "https://backend.example/api/enlace"
private const val TEAM_BADGES_URL = "https://backend.example/api/escudos"
