package com.mivizo.app

import android.util.Log
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.AndroidComposeView
import androidx.lifecycle.viewModelScope
import com.mivizo.core.AdultContent
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import com.mivizo.feature.catalog.EventReminder
import com.mivizo.feature.catalog.HomeRowsEventsComparator
import com.mivizo.feature.catalog.QrLoginUi
import com.mivizo.feature.catalog.ReportProblem
import com.mivizo.feature.catalog.ReportTarget
import com.mivizo.feature.catalog.SunsetSection
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// Two-argument function references handed to the UI; `classId` picks the target.
class MainViewModelActions2 private constructor(
    private val classId: Int,
    arity: Int,
    flags: Int,
    owner: Class<*>,
    receiver: Any?,
    name: String,
    signature: String,
) : FunctionReferenceImpl(arity, flags, owner, receiver, name, signature), Function2<Any?, Any?, Any?> {

    /**
     * Without a model, classId defaults to 1, so invoke forwards the focus request to an
     * AndroidComposeView receiver.
     */
    constructor(arity: Int, flags: Int, owner: Class<*>, receiver: Any?, name: String, signature: String) :
        this(1, arity, flags, owner, receiver, name, signature)

    /**
     * Each id's name and signature must match its invoke branch; id 6 reaches report through
     * invoke's else branch.
     */
    constructor(model: MainViewModel, classId: Int) : this(
        classId,
        2,
        0,
        MainViewModel::class.java,
        model,
        when (classId) {
            2 -> "focusPoster"
            3 -> "onHomeShown"
            4 -> "toggleEventReminder"
            5 -> "focusHomeEvent"
            6 -> "report"
            else -> "qrLogin"
        },
        when (classId) {
            2 -> "focusPoster(Lcom/mivizo/core/CatalogItem;Z)V"
            3 -> "onHomeShown(Ljava/util/List;Ljava/util/List;)V"
            4 -> "toggleEventReminder(Lcom/mivizo/core/CatalogItem;J)V"
            5 -> "focusHomeEvent(Lcom/mivizo/core/CatalogItem;Z)V"
            6 -> "report(Lcom/mivizo/feature/catalog/ReportTarget;Lcom/mivizo/feature/catalog/ReportProblem;)Z"
            else -> "qrLogin(ZLjava/lang/String;)V"
        },
    )

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? =
        when (this.classId) {
            // usuario may be null; offline cannot.
            0 -> { (this.receiver as MainViewModel).qrLogin(offline = p1 as Boolean, usuario = p2 as String?) }
            1 -> {
                AndroidComposeView.`_access$onRequestFocusForOwner_7o62pno`(
                    this.receiver as AndroidComposeView, p1 as FocusDirection, p2 as Rect?)
            }
            2 -> { (this.receiver as MainViewModel).focusPoster(offline1 = p1 as CatalogItem, offline2 = p2 as Boolean) }
            3 -> {
                (this.receiver as MainViewModel).onHomeShown(
                    offline1 = p1 as List<CatalogItem>, offline2 = p2 as List<CatalogItem>)
            }
            // Any boxed number is accepted and widened to Long.
            4 -> {
                (this.receiver as MainViewModel).toggleEventReminder(
                    offline1 = p1 as CatalogItem, offline2 = (p2 as Number).toLong())
            }
            5 -> { (this.receiver as MainViewModel).focusHomeEvent(offline1 = p1 as CatalogItem, offline2 = p2 as Boolean) }
            else -> { (this.receiver as MainViewModel).report(p1 as ReportTarget, p2 as ReportProblem) }
        }

    /**
     * Cancels the previous login job first, so at most one enrollment runs; the login panel opens
     * only when offline is true.
     */
    private fun MainViewModel.qrLogin(offline: Boolean, usuario: String?) {
        qrJob?.cancel()
        qrJob = null
        if (!offline || "https://login.example/api/enlace".isBlank()) {
            mutableState.update { state -> state.copy(login = null) }
        } else {
            // Strips the scheme so only host and path are displayed.
            val verificationUrl = "https://login.example/entrar"
                .removePrefix("https://").removePrefix("http://")
            mutableState.update {
                // Placeholder with empty code and STARTING status until the enrollment request
                // returns.
                it.copy(login = QrLoginUi("", verificationUrl, 0, emptyList(), QrLoginUi.Status.STARTING))
            }
            qrJob = viewModelScope.launch {
                val started = usuarios.startEnrollLogin(usuario)
                mutableState.update { state ->
                    val login = state.login
                    // A panel closed while the request was pending stays closed; the result is
                    // dropped.
                    if (login == null) state
                    else when (started) {
                        is EnrollAttempt.Issued -> state.copy(login = login.copy(
                            itemCode = started.attempt.itemCode, verificationUrl = started.attempt.verificationUrl))
                        // Conflict and Unavailable both expire the panel and prefill correo from
                        // the trimmed usuario field.
                        EnrollAttempt.Conflict -> state.copy(login = login.copy(
                            status = QrLoginUi.Status.EXPIRED, correo = state.usuario.text.trim()))
                        EnrollAttempt.Unavailable -> state.copy(login = login.copy(
                            status = QrLoginUi.Status.EXPIRED, correo = state.usuario.text.trim()))
                        // Denied leaves the panel unchanged in STARTING.
                        EnrollAttempt.Denied -> state
                    }
                }
                // Polling starts only for an issued attempt, using its loginId.
                if (started !is EnrollAttempt.Issued) return@launch
                pollEnrollLogin(started.attempt.loginId)
            }
        }
    }

    /**
     * offline2 true means focus gained, false means focus lost. Only non-adult movies and series
     * start a poster load.
     */
    private fun MainViewModel.focusPoster(offline1: CatalogItem, offline2: Boolean) {
        if (offline2) {
            if (offline1.kind !in listOf(ContentKind.MOVIE, ContentKind.SERIES)) { return }
            // Parental — adult titles get no poster preview.
            if (AdultContent.isAdult(offline1, adultKeys)) { return }
        }
        // Logs the key of the focused item.
        if (offline2) Log.i("SunsetTrailer", "foco ${offline1.key}")
        val loader = posterLoader
        when {
            // Losing focus clears the loader only if it still belongs to this item.
            !offline2 -> { if (loader.activeKey == offline1.key) loader.clear(false) }
            // Refocusing the active item neither restarts nor republishes.
            loader.activeKey == offline1.key -> { /* ya en curso/servido */ }
            else -> {
                loader.job?.cancel()
                loader.activeKey = offline1.key
                // Each new focus bumps epoch; a job holding an older token exits without acting.
                val token = ++loader.epoch
                val currentKey = offline1.key
                // A cached entry wins; otherwise the item itself counts as fetched when
                // loader.complete accepts it.
                val fetched = loader.cache[currentKey] ?: offline1.takeIf { loader.complete(it) }
                val shownNow = fetched ?: offline1
                val needsFetch = (fetched == null)
                loader.publish(shownNow, needsFetch)
                if (fetched == null) {
                    loader.job = loader.scope.launch {
                        if (loader.epoch != token) return@launch  // otro foco pasó antes del tick
                    }
                }
            }
        }
    }

    /**
     * Seeds only with an account, outside demo and partial catalogs, and with a non-empty second
     * list.
     */
    private fun MainViewModel.onHomeShown(offline1: List<CatalogItem>, offline2: List<CatalogItem>) {
        val state = mutableState.value
        val account = state.account ?: return
        if (state.isDemo || state.partialCatalog) return
        if (offline2.isEmpty()) return
        // Cancels any earlier seeding so only the latest lists are used.
        homeSeedJob?.cancel()
        homeSeedJob = viewModelScope.launch {
            seedHome(account, offline1, offline2)
        }
    }

    private fun MainViewModel.toggleEventReminder(offline1: CatalogItem, offline2: Long) {
        val remindersCatalogo = mutableState.value.eventReminders
        // Toggles: an existing key is removed; a new one is added, the map is re-sorted and capped
        // at 30, so the added reminder itself may be dropped if it sorts last.
        val next = if (offline1.key in remindersCatalogo) remindersCatalogo - offline1.key
        else (remindersCatalogo + (offline1.key to EventReminder(offline1.key, offline1.title, offline2)))
            .entries.sortedWith(HomeRowsEventsComparator(3)).take(30)
            .associate { it.key to it.value }
        mutableState.update { it.copy(eventReminders = next) }
        // State changes first; saving the same map follows asynchronously.
        viewModelScope.launch {
            settings.edit { prefs ->
                prefs.saveEventReminders(next)
            }
        }
        // Refilters only while the alarms category is showing, so the list reflects the change.
        if (mutableState.value.categoryId == "\u0001sunset:alarmas") filter()
    }

    private fun MainViewModel.focusHomeEvent(offline1: CatalogItem, offline2: Boolean) {
        if (offline2) {
            // Only on HOME, with nothing playing, and only for live items.
            if (mutableState.value.section != SunsetSection.HOME || mutablePlayer.value || offline1.kind != ContentKind.LIVE) return
            // Parental — an adult item does not arm the preview.
            if (AdultContent.isAdult(offline1, adultKeys)) return
        }
        val preview = homePreview
        if (!offline2) {
            if (preview.key == offline1.key) preview.clear(true)
        } else if (preview.key != offline1.key) {
            preview.clear(true)
            preview.key = offline1.key
            preview.pending = preview.scope.launch {
                // Waits for the focus to settle before starting the preview.
                delay(preview.dwellMillis)
                preview.start(offline1)
            }
        }
    }
}
