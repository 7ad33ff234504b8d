/*
 * Routes one-argument callbacks through a single function-reference class, where the integer
 * classId picks the action that invoke runs. The actions cover text-field key handling, focus
 * movement between Compose and Android views, and many view-model actions: favorites, trailers,
 * accounts, PIN and parental lock, artwork and score requests, settings toggles, previews and
 * title requests. The bound receiver is the target object, and the model getter casts it to
 * MainViewModel, so branches that use model need the MainViewModel constructor. Many actions
 * update model.mutableState synchronously and launch the slower work on model.viewModelScope, so
 * the UI state changes before that work finishes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.mivizo.app

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.FocusFinder
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.text.TextFieldKeyInput
import androidx.compose.foundation.text.selection.TextFieldPreparedSelection
import androidx.compose.runtime.`RecomposeScopeImpl$end$1$2`
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusTraversalKt
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.node.Snake
import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.CommitTextCommand
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.viewinterop.AndroidView_androidKt
import androidx.compose.ui.viewinterop.FocusGroupPropertiesNode
import androidx.lifecycle.viewModelScope
import com.mivizo.app.noche.R
import com.mivizo.core.Account
import com.mivizo.core.AdultContent
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import com.mivizo.feature.catalog.EventBrands
import com.mivizo.feature.catalog.EventTeams
import com.mivizo.feature.catalog.MemoryPressure
import com.mivizo.feature.catalog.RequestAsk
import com.mivizo.feature.catalog.RequestTitle
import com.mivizo.feature.catalog.SunsetSection
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

/**
 * classId selects the branch in invoke. With the MainViewModel constructor it also selects the
 * reference name and JVM signature passed to FunctionReferenceImpl. The class implements (Any?) ->
 * Any?, so an instance can go wherever a one-argument lambda is expected.
 */
class MainActivityActionFunction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val classId: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), (Any?) -> Any? {

    /**
     * Binds a MainViewModel as the receiver and takes the name and signature from the companion
     * tables, so an id with no table entry, such as 0, is reported as section.
     */
    constructor(model: MainViewModel, classId: Int) : this(
        1,
        model,
        MainViewModel::class.java,
        referenceName(classId),
        referenceSignature(classId),
        0,
        classId,
    )

    /**
     * Binds the receiver for the trailer action only. classId is fixed at 7, so invoke reaches
     * openTrailer, which casts the receiver to MainActivity; any other receiver type throws
     * ClassCastException there.
     */
    constructor(activity: Any?) : this(
        1,
        activity,
        MainActivity::class.java,
        "openTrailer",
        "openTrailer(Ljava/lang/String;)V",
        0,
        7,
    )

    /**
     * The cast runs on every access, so only branches built with a MainViewModel receiver may use
     * this property.
     */
    private val model: MainViewModel
        get() = boundReceiver as MainViewModel

    /**
     * Casts value to the type the chosen branch expects, and a mismatch throws ClassCastException.
     * Branches 1 and 3 return a Boolean, branches 4 and 5 return a FocusRequester, and every other
     * branch returns Unit. Any classId not listed here, not only 29, falls into the request-title
     * branch.
     */
    override fun invoke(value: Any?): Any? {
        val receiver = boundReceiver
        return when (classId) {
            0 -> {
                (receiver as MainViewModel).section(value as SunsetSection)
                Unit
            }
            // Unwraps the Compose key event to its native Android KeyEvent; the Boolean result
            // reports whether the text field consumed the event.
            1 -> processKeyEvent(receiver as TextFieldKeyInput, (value as ComposeKeyEvent).nativeKeyEvent)
            2 -> {
                val listener = value as () -> Unit
                // The contains check adds a given lambda instance at most once, so registering the
                // same listener again does not queue it twice.
                val listeners = (receiver as AndroidComposeView).endApplyChangesListeners
                if (!listeners.contains(listener)) {
                    listeners.add(listener)
                }
                Unit
            }
            // FocusDirection is unwrapped to its Int value before the helper runs; the same is
            // done for branches 4 and 5.
            3 -> moveFocusInChildren(receiver as AndroidComposeView, (value as FocusDirection).value)
            4 -> enterFocusGroup(receiver as FocusGroupPropertiesNode, (value as FocusDirection).value)
            5 -> exitFocusGroup(receiver as FocusGroupPropertiesNode, (value as FocusDirection).value)
            6 -> {
                favorite(value as CatalogItem)
                Unit
            }
            7 -> {
                openTrailer(value as String)
                Unit
            }
            8 -> {
                model.setLanguage(value as String)
                Unit
            }
            9 -> {
                switchAccount(value as Account)
                Unit
            }
            10 -> {
                removeAccount(value as Account)
                Unit
            }
            11 -> {
                pin(value as String)
                Unit
            }
            12 -> {
                parentalLock(value as Boolean)
                Unit
            }
            13 -> {
                prefetchPosters(value as List<CatalogItem>)
                Unit
            }
            14 -> {
                requestTitleLogos(value as List<CatalogItem>)
                Unit
            }
            15 -> {
                requestEventBadges(value as List<CatalogItem>)
                Unit
            }
            16 -> {
                requestLiveScores(value as List<CatalogItem>)
                Unit
            }
            17 -> {
                trailerPreviews(value as Boolean)
                Unit
            }
            18 -> {
                previewSound(value as Boolean)
                Unit
            }
            19 -> {
                hideScores(value as Boolean)
                Unit
            }
            20 -> {
                liveAutoPreview(value as Boolean)
                Unit
            }
            21 -> {
                spanishSynopsis(value as Boolean)
                Unit
            }
            22 -> {
                largeText(value as Boolean)
                Unit
            }
            23 -> {
                menuOpensOnFocus(value as Boolean)
                Unit
            }
            24 -> {
                gridPreview(value as Boolean)
                Unit
            }
            25 -> {
                autoPreview(value as CatalogItem)
                Unit
            }
            26 -> {
                previewMuted(value as Boolean)
                Unit
            }
            27 -> {
                model.searchNames(value as String)
                Unit
            }
            28 -> {
                requestSearch(value as String)
                Unit
            }
            else -> {
                requestTitle(value as RequestTitle)
                Unit
            }
        }
    }

    /**
     * Returns true when the event was consumed. A key-down is first turned into typed text,
     * combining a stored dead accent with the next character, and that text is committed directly.
     * Any other event is mapped through input.keyMapping to a numeric command. The command runs on
     * a TextFieldPreparedSelection, and the result goes through onValueChange only when the
     * selection or text differs.
     */
    private fun processKeyEvent(input: TextFieldKeyInput, nativeKeyEvent: KeyEvent): Boolean {
        var command: CommitTextCommand? = null
        // Only key-down events whose unicode char is not an ISO control code can type text.
        // Key-ups, and keys that report char 0 (a control code), go straight to the command path.
        if (nativeKeyEvent.action == KeyEvent.ACTION_DOWN && !Character.isISOControl(nativeKeyEvent.unicodeChar)) {
            val keyCombiner = input.keyCombiner
            val unicodeChar = nativeKeyEvent.unicodeChar
            val codePoint: Int?
            if ((unicodeChar and KeyCharacterMap.COMBINING_ACCENT) != 0) {
                // Tecla muerta: se guarda el acento para combinarlo con la siguiente pulsación.
                keyCombiner.deadKeyCode = unicodeChar and KeyCharacterMap.COMBINING_ACCENT_MASK
                // A dead key alone types nothing. codePoint stays null, so command stays null and
                // handling continues on the command path.
                codePoint = null
            } else {
                val deadKeyCode = keyCombiner.deadKeyCode
                codePoint = if (deadKeyCode != null) {
                    keyCombiner.deadKeyCode = null
                    // getDeadChar returns 0 when the accent and the character do not combine; the
                    // plain character is then typed and the accent is dropped. The stored accent
                    // is cleared either way, so it applies to one keystroke only. Example: a
                    // stored acute accent followed by e yields é.
                    KeyCharacterMap.getDeadChar(deadKeyCode, unicodeChar).takeIf { it != 0 } ?: unicodeChar
                } else {
                    unicodeChar
                }
            }
            if (codePoint != null) {
                // appendCodePoint writes supplementary characters as two UTF-16 chars, so the
                // committed string may be longer than one char.
                command = CommitTextCommand(StringBuilder().appendCodePoint(codePoint).toString(), 1)
            }
        }
        val preparedSelectionState = input.preparedSelectionState
        val editable = input.editable
        if (command != null) {
            // Typed text on a read-only field is reported as unhandled, so the event can propagate
            // elsewhere.
            if (!editable) return false
            input.apply(listOf(command))
            // cachedX is reset after text is inserted, so a later command does not reuse a value
            // computed before the edit.
            preparedSelectionState.cachedX = null
            return true
        }
        // Only events whose KeyEventType equals 2 reach the command lookup; any other event is
        // reported as unhandled.
        if (!KeyEventType.equals_impl0(KeyEventType.getType_ZmokQxo(nativeKeyEvent), 2)) return false
        val keyCommand = input.keyMapping.map_ZmokQxo(nativeKeyEvent)
        // The code treats a mapping result of 0 as no command, and the event stays unhandled.
        if (keyCommand == 0) return false
        // Los comandos que modifican el texto solo se aplican si el campo es editable.
        val editsText = when (keyCommand) {
            in 1..17, in 26..43 -> false
            in 18..25, in 44..48 -> true
            else -> throw NullPointerException()
        }
        // Commands in 18..25 and 44..48 count as text edits and are refused on a read-only field;
        // commands in the other listed ranges still run.
        if (editsText && !editable) return false
        // handled starts as true and is handed to the command block, which may change it; its
        // final value is what the method returns.
        val handled = Ref.BooleanRef()
        handled.element = true
        val block = `RecomposeScopeImpl$end$1$2`(keyCommand, input, handled)
        val value = input.value
        // The prepared selection is built from the current value, offset mapping, layout result
        // and the shared selection state, and the block then works on it.
        val selection = TextFieldPreparedSelection(
            value,
            input.offsetMapping,
            input.state.layoutResult,
            preparedSelectionState,
        )
        val annotatedString = selection.annotatedString
        block.invoke(selection)
        // onValueChange runs only when the resulting selection or text differs from the original
        // value, so a command that changes nothing emits no new value.
        if (!TextRange.equals_impl0(selection.selection, value.selection) || annotatedString != value.annotatedString) {
            input.onValueChange.invoke(
                TextFieldValue.`copy_3r_uNRQ$default`(value, annotatedString, selection.selection, 4),
            )
        }
        // Reached only on the command path; the typed-text path returns earlier without setting
        // forceNextSnapshot.
        input.undoManager?.forceNextSnapshot = true
        return handled.element
    }

    /**
     * Directions 7 and 8 are refused up front. Any other direction is converted to an Android
     * direction, and a failed conversion throws IllegalStateException. When the view supplies a
     * focus rect, FocusFinder searches from that rect; otherwise it searches from the currently
     * focused view. Returns true only if a next view exists and accepts interop focus.
     */
    private fun moveFocusInChildren(view: AndroidComposeView, direction: Int): Boolean {
        if (FocusDirection.equals_impl0(direction, 7) || FocusDirection.equals_impl0(direction, 8)) return false
        val androidDirection = FocusTraversalKt.toAndroidFocusDirection_3ESFkO8(direction)
            ?: throw IllegalStateException("Invalid focus direction")
        val rect = view.onFetchFocusRect()?.let { ColorKt.toAndroidRect(it) }
        val finder = FocusFinder.getInstance()
        val next = if (rect == null) {
            finder.findNextFocus(view, view.findFocus(), androidDirection)
        } else {
            finder.findNextFocusFromRect(view, rect, androidDirection)
        }
        return next != null && FocusTraversalKt.requestInteropFocus(next, androidDirection, rect)
    }

    /**
     * If the wrapped view or one of its descendants already has focus, nothing is requested and
     * Default is returned. Otherwise the view is asked for focus in the converted direction,
     * starting from the owner's currently focused rect. If the view refuses, Cancel is returned,
     * which stops the Compose focus move.
     */
    private fun enterFocusGroup(node: FocusGroupPropertiesNode, direction: Int): FocusRequester {
        val view = AndroidView_androidKt.`_access$getView`(node)
        if (view.isFocused || view.hasFocus()) return FocusRequester.Default
        val focusOwner = (Snake.requireOwner(node) as AndroidComposeView).focusOwner
        val hostView = Snake.requireOwner(node) as View
        return if (
            FocusTraversalKt.requestInteropFocus(
                view,
                FocusTraversalKt.toAndroidFocusDirection_3ESFkO8(direction),
                AndroidView_androidKt.`_access$getCurrentlyFocusedRect`(focusOwner, hostView, view),
            )
        ) {
            FocusRequester.Default
        } else {
            FocusRequester.Cancel
        }
    }

    /**
     * Returns Default at once when the wrapped view holds no focus. A view that is not a ViewGroup
     * hands focus back to the host. For a ViewGroup, FocusFinder searches the host starting from
     * the focused child, or from the focused rect when there is no focused child. If the target
     * found is still inside the wrapped view, it takes focus and Cancel keeps Compose inside the
     * group. In every other case the host takes focus, and a host that refuses fails the check.
     */
    private fun exitFocusGroup(node: FocusGroupPropertiesNode, direction: Int): FocusRequester {
        val view = AndroidView_androidKt.`_access$getView`(node)
        if (!view.hasFocus()) return FocusRequester.Default
        val focusOwner = (Snake.requireOwner(node) as AndroidComposeView).focusOwner
        val hostView = Snake.requireOwner(node) as View
        if (view !is ViewGroup) {
            check(hostView.requestFocus()) { "host view did not take focus" }
            return FocusRequester.Default
        }
        val rect = AndroidView_androidKt.`_access$getCurrentlyFocusedRect`(focusOwner, hostView, view)
        // A direction that cannot be converted falls back to FOCUS_DOWN here, whereas
        // moveFocusInChildren throws in that case.
        val androidDirection = FocusTraversalKt.toAndroidFocusDirection_3ESFkO8(direction) ?: View.FOCUS_DOWN
        val finder = FocusFinder.getInstance()
        val focusedChild = node.focusedChild
        val next = if (focusedChild != null) {
            finder.findNextFocus(hostView as ViewGroup, focusedChild, androidDirection)
        } else {
            finder.findNextFocusFromRect(hostView as ViewGroup, rect, androidDirection)
        }
        if (next != null && AndroidView_androidKt.`_access$containsDescendant`(view, next)) {
            next.requestFocus(androidDirection, rect)
            return FocusRequester.Cancel
        }
        check(hostView.requestFocus()) { "host view did not take focus" }
        return FocusRequester.Default
    }

    /**
     * In demo mode the favorite is toggled locally: with favorites {a}, toggling a gives {} and
     * toggling b gives {a, b}; filter then runs on the new set. Otherwise the toggle goes to the
     * repository for the logged-in account, and nothing happens when no account is set.
     */
    private fun favorite(item: CatalogItem) {
        val current = model.mutableState.value
        if (current.isDemo) {
            model.mutableState.update { state ->
                state.copy(
                    favorites = if (item.key in state.favorites) state.favorites - item.key else state.favorites + item.key,
                )
            }
            model.filter()
        } else current.account?.let { loggedInAccount ->
            model.viewModelScope.launch {
                // Any exception from the repository is caught and dropped, so this path never sets
                // an error state.
                runCatching { model.repository.toggleFavorite(loggedInAccount, item) }
            }
        }
    }

    /**
     * Takes an 11-character id from the v query parameter, or else from the last path segment. For
     * example, v=abcdefghijk yields that id, while a 10-character value yields none. With an id,
     * the memory checks below may abort the open or raise MemoryPressure. Progress is then saved,
     * playback is stopped and trailerId is set. Without an id, the URL is opened externally only
     * if its scheme is https.
     */
    private fun openTrailer(url: String) {
        val activity = boundReceiver as MainActivity
        val videoId = try {
            val uri = Uri.parse(url)
            val candidate = uri.getQueryParameter("v") ?: uri.lastPathSegment
            if (candidate != null && Regex("[A-Za-z0-9_-]{11}").matches(candidate)) candidate else null
        } catch (e: Exception) {
            null
        }
        if (videoId != null) {
            // If reading the memory info throws, memory is null and both checks below are skipped.
            val memory = runCatching {
                val manager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val info = ActivityManager.MemoryInfo()
                manager.getMemoryInfo(info)
                Triple(info.lowMemory, info.availMem, info.totalMem)
            }.getOrNull()
            // Con menos de 200 MiB libres no se abre el reproductor del tráiler.
            if (memory != null && (memory.first || memory.second < 209715200L)) {
                // Also triggered by the lowMemory flag alone. Returning here, before
                // saveCurrentProgress and stopPlayback, leaves current playback untouched.
                activity.model.fail(R.string.error_trailer_memory)
                return
            }
            // Equipos con menos de 2500 MiB de RAM total: se sube la presión de memoria.
            if (memory != null && memory.third < 2621440000L) {
                // A device with 2 GiB total (2147483648 bytes) meets this test and one with 3 GiB
                // does not; the trailer still opens in both cases.
                MemoryPressure.level = 15
                MemoryPressure.count = MemoryPressure.count + 1
            }
        }
        // Runs on both the embedded and the external path, so progress is saved even if the
        // external launch fails afterwards.
        activity.model.saveCurrentProgress()
        activity.model.stopPlayback()
        if (videoId != null) {
            activity.trailerId = videoId
        } else {
            try {
                val uri = Uri.parse(url)
                // Any scheme other than https, including http or a missing scheme, reports
                // error_trailer instead of launching.
                if (uri.scheme != "https") {
                    activity.model.fail(R.string.error_trailer)
                } else {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
            } catch (e: Exception) {
                // Catches failures from parsing and from startActivity, such as no activity
                // handling the URI.
                activity.model.fail(R.string.error_trailer)
            }
        }
    }

    /**
     * Switching is a fresh login. The saved label, username, password and server URL go to
     * startLogin together with the account object, and nothing here logs out the current session
     * first.
     */
    private fun switchAccount(account: Account) {
        val credentials = account.credentials
        model.startLogin(
            account.label,
            credentials.username,
            credentials.password,
            credentials.serverUrl,
            account,
        )
    }

    private fun removeAccount(account: Account) {
        // Only the active account causes a synchronous logout, which happens before the repository
        // removal is launched; other accounts are removed without touching the session.
        if (model.mutableState.value.account?.id == account.id) model.logout()
        model.viewModelScope.launch { model.repository.removeAccount(account) }
    }

    private fun pin(pin: String) {
        val current = model.mutableState.value
        // matches needs the whole string to be 4 to 6 digits: "1234" and "123456" pass, while
        // "123", "1234567" or "12a4" set pinError and submit nothing.
        if (!Regex("\\d{4,6}").matches(pin)) {
            model.mutableState.update { it.copy(pinError = true) }
        } else {
            // current is the state read before launching, and it is passed to submitPin as-is
            // rather than re-read when the coroutine runs.
            model.viewModelScope.launch { model.submitPin(pin, current) }
        }
    }

    /**
     * Turning the lock off while a PIN exists is deferred to a PIN prompt, and no lock state
     * changes here. In every other case the value is saved in the background with failures
     * ignored, and it is applied to state at once. adultUnlocked is always reset, and enabling the
     * lock while in the ADULT section switches to HOME.
     */
    private fun parentalLock(enabled: Boolean) {
        val current = model.mutableState.value
        if (!enabled && current.hasPin) {
            model.pinThenAdult = false
            // Desactivar el control parental exige confirmar antes el PIN.
            model.mutableState.update { it.copy(pinPrompt = "disable", pinError = false) }
            return
        }
        model.viewModelScope.launch { runCatching { model.repository.saveParentalLock(enabled) } }
        model.mutableState.update { it.copy(parentalLock = enabled, adultUnlocked = false) }
        if (enabled && current.section == SunsetSection.ADULT) model.section(SunsetSection.HOME)
    }

    // Precarga los posters de películas y series visibles; el contenido adulto nunca se precarga.
    private fun prefetchPosters(items: List<CatalogItem>) {
        val posterLoader = model.posterLoader
        val warm = items.filter {
            it.kind in listOf(ContentKind.MOVIE, ContentKind.SERIES) && !AdultContent.isAdult(it, model.adultKeys)
        }
        for (item in warm) {
            // Skips items that are already cached, already in flight or reported complete, so
            // repeated calls for the same visible rows start no duplicate loads.
            if (!posterLoader.cache.containsKey(item.key) &&
                !posterLoader.inFlight.containsKey(item.key) &&
                !posterLoader.complete(item)
            ) {
                posterLoader.shared(item, true)
            }
        }
    }

    // Pide logos de título para películas y series visibles, en lotes de 16 y con 3 peticiones a la vez.
    private fun requestTitleLogos(items: List<CatalogItem>) {
        val titleLogos = model.mutableState.value.titleLogos
        val missingLogos = ArrayList<CatalogItem>()
        for (item in items) {
            // Skips items that are not movies or series, items with a stored logo and no retry
            // mark, and items with a pending fetch. A key in logoRetry is fetched again even when
            // a logo exists.
            if (item.kind != ContentKind.MOVIE && item.kind != ContentKind.SERIES ||
                titleLogos.containsKey(item.key) && !model.logoRetry.contains(item.key) ||
                model.logoPending.contains(item.key)
            ) continue
            if (!AdultContent.isAdult(item, model.adultKeys)) {
                missingLogos += item
            }
        }
        // At most 16 items are taken per call. With 20 missing, 16 start now and the other 4 wait
        // for a later call.
        val batch = missingLogos.take(16)
        if (batch.isEmpty()) return
        // Keys are marked pending and removed from logoRetry before any fetch launches, so a call
        // that arrives while these run skips them.
        model.logoPending.addAll(batch.map { it.key })
        model.logoRetry.removeAll(batch.map { it.key }.toSet())
        // The generation is read once here and passed to every fetch in this batch.
        val generation = model.generation
        // The semaphore belongs to this call alone, so the limit of 3 applies per batch; two
        // overlapping calls can run up to 6 fetches.
        val limiter = Semaphore(3)
        for (item in batch) {
            model.viewModelScope.launch {
                limiter.withPermit { model.fetchTitleLogo(item, generation) }
            }
        }
    }

    // Escudos de equipos de partidos en vivo: no se repite el mismo nombre en 5 min y se piden de 8 en 8.
    private fun requestEventBadges(items: List<CatalogItem>) {
        // The restore of saved badges is launched once per model, on the first call.
        if (!model.badgesRestored) {
            model.badgesRestored = true
            model.viewModelScope.launch { model.restoreEventBadges() }
        }
        val broadcastGroup = model.mutableState.value
        val liveCategories = broadcastGroup.categories
            .filter { it.kind == ContentKind.LIVE }
            .associate { it.id to it.name }
        val now = SystemClock.elapsedRealtime()
        val byTag = LinkedHashMap<String, LinkedHashSet<String>>()
        // Only the first 60 items are scanned. Only LIVE items that match a brand and parse into
        // two teams produce tags.
        for (broadcast in items.take(60)) {
            if (broadcast.kind != ContentKind.LIVE) continue
            val categoryName = liveCategories[broadcast.categoryId]
            val parsed = EventBrands.match(categoryName, broadcast.title) ?: continue
            val teams = EventTeams.parse(broadcast.title, parsed) ?: continue
            for (side in listOf(teams.home, teams.away)) {
                // A tag is the brand id and a side name, so brand x with team A gives x|A. Tags
                // with a known badge, or asked within the last 300000 ms, are skipped.
                val tag = parsed.id + "|" + side
                if (broadcastGroup.teamBadges.containsKey(tag)) continue
                val lastRetry = model.badgeAsked[tag]
                if (lastRetry != null && now - lastRetry < 300_000L) continue
                // The time is stamped before the fetch launches, so a failing fetch still waits
                // out the window before it is retried.
                model.badgeAsked[tag] = now
                // The LinkedHashSet drops duplicate team names within a brand and keeps them in
                // first-seen order.
                byTag.getOrPut(parsed.id) { LinkedHashSet() } += side
            }
        }
        for (tagged in byTag) {
            // A brand with 10 names gives one launch of 8 names and one of 2.
            for (names in tagged.value.chunked(8)) {
                model.viewModelScope.launch { model.fetchEventBadges(tagged.key, names) }
            }
        }
    }

    // Marcadores en vivo: máximo 40 partidos; el mismo conjunto no se vuelve a pedir antes de 40 s.
    private fun requestLiveScores(items: List<CatalogItem>) {
        // Unlike requestEventBadges, an item whose category is not a live category is dropped here
        // before brand matching.
        val liveCategories = model.mutableState.value.categories
            .filter { it.kind == ContentKind.LIVE }
            .associate { it.id to it.name }
        // distinct runs before take, so the 40 counts unique brand/home/away triples, and the
        // sequence stops once 40 are found.
        val candidates = items
            .asSequence()
            .filter { it.kind == ContentKind.LIVE }
            .mapNotNull { broadcast ->
                val categoryName = liveCategories[broadcast.categoryId] ?: return@mapNotNull null
                val brand = EventBrands.match(categoryName, broadcast.title) ?: return@mapNotNull null
                val teams = EventTeams.parse(broadcast.title, brand) ?: return@mapNotNull null
                Triple(brand.id, teams.home, teams.away)
            }
            .distinct()
            .take(40)
            .toList()
        if (candidates.isEmpty()) return
        // The key is a set, so order does not matter when it is compared with the last request.
        val key = candidates.map { "${it.first}|${it.second}|${it.third}" }.toSet()
        val now = SystemClock.elapsedRealtime()
        // For the same set, a call 30 s later is skipped and a call at 40 s fetches again; a
        // different set always fetches. The set and time are recorded before the fetch runs.
        if (key != model.liveScoresAsked || now - model.liveScoresAt >= 40_000L) {
            model.liveScoresAsked = key
            model.liveScoresAt = now
            model.viewModelScope.launch { model.fetchLiveScores(candidates, key) }
        }
    }

    /**
     * This method and the seven after it, through gridPreview, share one shape: persist the value
     * through model.settings in a coroutine and update state synchronously, so the UI shows the
     * change before the write completes.
     */
    private fun trailerPreviews(enabled: Boolean) {
        model.viewModelScope.launch { model.settings.setTrailerPreviews(enabled) }
        model.mutableState.update { it.copy(trailerPreviews = enabled) }
    }

    private fun previewSound(enabled: Boolean) {
        model.viewModelScope.launch { model.settings.setPreviewSound(enabled) }
        model.mutableState.update { it.copy(previewSound = enabled) }
    }

    private fun hideScores(enabled: Boolean) {
        model.viewModelScope.launch { model.settings.setHideScores(enabled) }
        model.mutableState.update { it.copy(hideScores = enabled) }
    }

    private fun liveAutoPreview(enabled: Boolean) {
        model.viewModelScope.launch { model.settings.setLiveAutoPreview(enabled) }
        model.mutableState.update { it.copy(liveAutoPreview = enabled) }
    }

    private fun spanishSynopsis(enabled: Boolean) {
        model.viewModelScope.launch { model.settings.setSpanishSynopsis(enabled) }
        model.mutableState.update { it.copy(spanishSynopsis = enabled) }
    }

    private fun largeText(enabled: Boolean) {
        model.viewModelScope.launch { model.settings.setLargeText(enabled) }
        model.mutableState.update { it.copy(largeText = enabled) }
    }

    private fun menuOpensOnFocus(enabled: Boolean) {
        model.viewModelScope.launch { model.settings.setMenuOpensOnFocus(enabled) }
        model.mutableState.update { it.copy(menuOpensOnFocus = enabled) }
    }

    private fun gridPreview(enabled: Boolean) {
        model.viewModelScope.launch { model.settings.setGridPreview(enabled) }
        model.mutableState.update { it.copy(gridPreview = enabled) }
    }

    // Vista previa de un canal en vivo al enfocarlo, salvo que haya reproducción a pantalla completa.
    private fun autoPreview(item: CatalogItem) {
        val current = model.mutableState.value
        // No preview starts while mutablePlayer is true.
        if (model.mutablePlayer.value) return
        val fullPlayEpoch = model.fullPlayEpoch
        // A fullPlayEpoch of -1 never blocks the preview; any other value blocks it only when it
        // equals playEpoch.
        if (fullPlayEpoch != -1 && fullPlayEpoch == model.playEpoch) return
        if (!current.section.isLive) return
        if (item.kind != ContentKind.LIVE) return
        // Also skipped outside a live section, for items that are not LIVE, or while
        // selectedDetails is set.
        if (current.selectedDetails != null) return
        // The breadcrumb keeps at most 40 characters of the title.
        CrashReporter.breadcrumb("vista previa: ${item.title.take(40)}")
        model.play(item, muted = true, preview = true)
    }

    /**
     * Uses the same player and epoch guards as autoPreview, and changes preview mode only while a
     * previewItem is set; otherwise the call does nothing.
     */
    private fun previewMuted(muted: Boolean) {
        if (model.mutablePlayer.value) return
        val fullPlayEpoch = model.fullPlayEpoch
        if ((fullPlayEpoch == -1 || fullPlayEpoch != model.playEpoch) && model.mutableState.value.previewItem != null) {
            model.coordinator.setPreviewMode(muted)
        }
    }

    /**
     * The raw query is stored first, then any pending search is cancelled, so only the latest
     * input can finish. A trimmed term shorter than 2 characters clears the results at once.
     * Otherwise the search waits 420 ms before the repository call, and typing again within that
     * time cancels the job during the delay.
     */
    private fun requestSearch(query: String) {
        model.updateRequests { copy(query = query) }
        model.requestSearchJob?.cancel()
        val term = query.trim()
        if (term.length < 2) {
            model.updateRequests { copy(titles = emptyList(), searching = false) }
            return
        }
        model.requestSearchJob = model.viewModelScope.launch {
            delay(420)
            // A failure yields an empty list, but CancellationException is rethrown, so a
            // cancelled job never overwrites newer results.
            val results = runCatching {
                model.repository.requestSearch(term)
            }.onFailure { if (it is CancellationException) throw it }.getOrDefault(emptyList())
            model.updateRequests { copy(titles = results, searching = false) }
        }
    }

    /**
     * Skips titles already in the catalog (TITLE asks with an inCatalogKey), titles already
     * requested, titles being sent, and, for asks other than TITLE, titles already in myRequests.
     * The key stays in sending until the call ends, and it is removed whether the call succeeds or
     * fails because runCatching catches the error. This blocks repeated taps while a send is
     * running. A missing account id is sent as an empty string.
     */
    private fun requestTitle(title: RequestTitle) {
        val inCatalog = title.ask == RequestAsk.TITLE && title.inCatalogKey != null
        if (inCatalog || title.requested) return
        if (title.key in model.mutableState.value.requests.sending) return
        if (title.ask != RequestAsk.TITLE && title.key in model.myRequests.keys) return
        model.updateRequests { copy(sending = sending + title.key) }
        model.viewModelScope.launch {
            runCatching {
                model.repository.requestTitle(
                    model.mutableState.value.account?.id.orEmpty(),
                    title,
                )
            }
            model.updateRequests { copy(sending = sending - title.key) }
        }
    }

    /**
     * The name and signature tables serve only the MainViewModel constructor. Their ids must match
     * the branches of invoke, and any id not listed is reported as section.
     */
    private companion object {
        fun referenceName(classId: Int): String = when (classId) {
            6 -> "favorite"
            8 -> "setLanguage"
            9 -> "switchAccount"
            10 -> "removeAccount"
            11 -> "pin"
            12 -> "parentalLock"
            13 -> "prefetchPosters"
            14 -> "requestTitleLogos"
            15 -> "requestEventBadges"
            16 -> "requestLiveScores"
            17 -> "trailerPreviews"
            18 -> "previewSound"
            19 -> "hideScores"
            20 -> "liveAutoPreview"
            21 -> "spanishSynopsis"
            22 -> "largeText"
            23 -> "menuOpensOnFocus"
            24 -> "gridPreview"
            25 -> "autoPreview"
            26 -> "previewMuted"
            27 -> "searchNames"
            28 -> "requestSearch"
            29 -> "requestTitle"
            else -> "section"
        }

        /**
         * Signatures use JVM descriptor form: L...; marks an object type, Z a Boolean and V a Unit
         * return.
         */
        fun referenceSignature(classId: Int): String = when (classId) {
            6 -> "favorite(Lcom/mivizo/core/CatalogItem;)V"
            8 -> "setLanguage(Ljava/lang/String;)V"
            9 -> "switchAccount(Lcom/mivizo/core/Account;)V"
            10 -> "removeAccount(Lcom/mivizo/core/Account;)V"
            11 -> "pin(Ljava/lang/String;)V"
            12 -> "parentalLock(Z)V"
            13 -> "prefetchPosters(Ljava/util/List;)V"
            14 -> "requestTitleLogos(Ljava/util/List;)V"
            15 -> "requestEventBadges(Ljava/util/List;)V"
            16 -> "requestLiveScores(Ljava/util/List;)V"
            17 -> "trailerPreviews(Z)V"
            18 -> "previewSound(Z)V"
            19 -> "hideScores(Z)V"
            20 -> "liveAutoPreview(Z)V"
            21 -> "spanishSynopsis(Z)V"
            22 -> "largeText(Z)V"
            23 -> "menuOpensOnFocus(Z)V"
            24 -> "gridPreview(Z)V"
            25 -> "autoPreview(Lcom/mivizo/core/CatalogItem;)V"
            26 -> "previewMuted(Z)V"
            27 -> "searchNames(Ljava/lang/String;)V"
            28 -> "requestSearch(Ljava/lang/String;)V"
            29 -> "requestTitle(Lcom/mivizo/feature/catalog/RequestTitle;)V"
            else -> "section(Lcom/mivizo/feature/catalog/SunsetSection;)V"
        }
    }
}
