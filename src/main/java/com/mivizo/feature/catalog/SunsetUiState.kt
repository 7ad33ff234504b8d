package com.mivizo.feature.catalog

import com.mivizo.core.Account
import com.mivizo.core.CatalogItem
import com.mivizo.core.Category
import com.mivizo.core.ContentDetails
import com.mivizo.core.EpgEntry
import com.mivizo.core.Episode
import com.mivizo.core.SeriesProgress
import com.mivizo.core.WatchProgress

/**
 * Four fields have no default and must always be passed: providerUsesHttps, posterFocus,
 * presetServerUrl and qrLoginAvailable. With the other defaults, a new state is adult-locked,
 * because parentalLock starts true and adultUnlocked starts false.
 */
data class SunsetUiState(
    val account: Account? = null,
    val isDemo: Boolean = false,
    val fromCache: Boolean = false,
    /** A catalog on screen is being brought up to date. */
    val refreshing: Boolean = false,
    val providerUsesHttps: Boolean,
    val loading: Boolean = false,
    val storedLogin: Boolean = false,
    val partialCatalog: Boolean = false,
    /** Keys of the hero titles saved with the home seed, shown while the catalog is partial. */
    val seedHero: List<String> = emptyList(),
    val error: String? = null,
    val section: SunsetSection = SunsetSection.HOME,
    val query: String = "",
    val categoryId: String? = null,
    val items: List<CatalogItem> = emptyList(),
    /** Contenido ya resuelto para la pestaña/categoría visibles. */
    val visibleItems: List<CatalogItem> = emptyList(),
    val visibleSection: SunsetSection? = null,
    val visibleCategoryId: String? = null,
    val featuredItems: List<CatalogItem> = emptyList(),
    val continueItems: List<CatalogItem> = emptyList(),
    val lastLiveKey: String? = null,
    /** Cuándo se entró al último directo (ms). */
    val lastLiveAtMs: Long = 0L,
    /** Últimos canales vistos de más a menos reciente. */
    val recentLiveKeys: List<String> = emptyList(),
    val liveItems: List<CatalogItem> = emptyList(),
    val trendRows: List<TrendRow> = emptyList(),
    val premiereRows: List<TrendRow> = emptyList(),
    val tmdbFicha: TmdbFicha? = null,
    val titleLogos: Map<String, String> = emptyMap(),
    val teamBadges: Map<String, String> = emptyMap(),
    val liveScores: Map<String, LiveScore> = emptyMap(),
    val spanishPlots: Map<String, String> = emptyMap(),
    val spanishSynopsis: Boolean = true,
    val largeText: Boolean = true,
    val menuOpensOnFocus: Boolean = true,
    val gridPreview: Boolean = true,
    val trailerPreviews: Boolean = true,
    val previewSound: Boolean = true,
    val hideScores: Boolean = false,
    val eventReminders: Map<String, EventReminder> = emptyMap(),
    val reminderDue: String? = null,
    val liveAutoPreview: Boolean = true,
    val vodStamp: Int = 0,
    val categories: List<Category> = emptyList(),
    val favorites: Set<String> = emptySet(),
    val progress: List<WatchProgress> = emptyList(),
    val selectedDetails: ContentDetails? = null,
    val detailsLoading: Boolean = false,
    val posterFocus: PosterFocus,
    val epg: List<EpgEntry> = emptyList(),
    val language: String = "es",
    val savedAccounts: List<Account> = emptyList(),
    val showPanelPicker: Boolean = false,
    /** Rejilla de varios directos a la vez. */
    val multiviewMode: Boolean = false,
    /** Item EN VIVO seleccionado en la rejilla que previsualiza en pantalla completa. */
    val previewItem: CatalogItem? = null,
    val parentalLock: Boolean = true,
    val hasPin: Boolean = false,
    val adultUnlocked: Boolean = false,
    val adultCount: Int = 0,
    val pinMode: String? = null,
    val pinError: Boolean = false,
    /** URL de servidor precargada para el formulario. */
    val presetServerUrl: String,
    /** Si el inicio de sesión por QR está disponible. */
    val qrLoginAvailable: Boolean,
    val qrLogin: QrLoginUi? = null,
    /** URL del último servidor usado. */
    val lastServerUrl: String = "",
    val seriesProgress: Map<String, SeriesProgress> = emptyMap(),
    val episodeSeries: Map<String, String> = emptyMap(),
    /** Guía de programas por clave de canal. */
    val epgByKey: Map<String, List<EpgEntry>> = emptyMap(),
    val nextEpisode: Episode? = null,
    val requests: RequestsState = RequestsState(),   // Pedir contenido
    val searchAlso: SearchAlso = SearchAlso(),       // "Buscar también"
    val requestArrived: String? = null,               // lo pedido ya está en la biblioteca
    val requestsArrivedUnseen: Int = 0,
    val requestRejected: String? = null,              // pedido rechazado
) {
    /** Contenido adulto bloqueado: control parental activo y sesión sin desbloquear. */
    val adultLocked: Boolean get() = parentalLock && !adultUnlocked

    /**
     * Sinopsis a mostrar según el ajuste "Sinopsis en español": activo prefiere
     * la traducida; inactivo prefiere la original.
     */
    fun plotFor(key: String, trailer: String?, premiere: String?): String? {
        // Blank strings count as missing, so whitespace-only text falls through to the next source
        // instead of being shown as an empty synopsis.
        val spanish = spanishPlots[key]?.takeIf { it.isNotBlank() }
        val other = premiere?.takeIf { it.isNotBlank() }
        val trailerPlot = trailer?.takeIf { it.isNotBlank() }
        // The result is null only when all three sources are null or blank.
        return when {
            // With the setting on, the order is spanishPlots, then premiere, then trailer. With it
            // off, trailer comes first, then spanishPlots, then premiere. For example, with a
            // blank Spanish entry, premiere "X" and trailer "Y", the setting on gives "X" and off
            // gives "Y".
            spanishSynopsis -> spanish ?: other ?: trailerPlot
            else -> trailerPlot ?: spanish ?: other
        }
    }
}
