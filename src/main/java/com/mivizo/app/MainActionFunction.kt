/*
 * Runs one zero-argument action, chosen by an integer id, against a bound receiver, so one
 * reference class can stand for many view-model, back-press, focus, view and updater callbacks.
 * invoke casts the receiver to the type its id expects and runs that branch. Most branches return
 * Unit, but the content-capture and focus-rect branches return a value. The focus branch drains
 * the invalidation manager's node sets in a fixed order: properties nodes add focus targets, event
 * nodes check those targets, and the targets are then re-invalidated. All three passes use the
 * scatter-set walk and the focus-target traversal helpers below.
 */
package com.mivizo.app

import android.os.Build
import android.view.View
import androidx.activity.OnBackPressedDispatcher
import androidx.collection.MutableScatterSet
import androidx.compose.runtime.collection.MutableVector
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusEventModifierNode
import androidx.compose.ui.focus.FocusInvalidationManager
import androidx.compose.ui.focus.FocusOwnerImpl
import androidx.compose.ui.focus.FocusPropertiesModifierNode
import androidx.compose.ui.focus.FocusStateImpl
import androidx.compose.ui.focus.FocusTargetNode
import androidx.compose.ui.focus.getFocusState
import androidx.compose.ui.focus.refreshFocusEventNodes
import androidx.compose.ui.node.DelegatingNode
import androidx.compose.ui.node.Snake
import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.platform.coreshims.ContentCaptureSessionCompat
import androidx.compose.ui.platform.coreshims.ViewCompatShims.Api29Impl
import androidx.compose.ui.platform.coreshims.ViewCompatShims.Api30Impl
import androidx.lifecycle.viewModelScope
import androidx.media3.ui.HtmlUtils
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// Bound function reference whose action is selected by [id]; the bound receiver is
// a view model, back dispatcher, focus manager, view or updater depending on the id.
class MainActionFunction : FunctionReferenceImpl, () -> Any? {
    /**
     * Selects the branch in invoke. Ids with no branch of their own (below 0 or above 27) fall to
     * the AppUpdater snooze branch. Any receiver that does not match the type an id casts to
     * throws ClassCastException at the cast.
     */
    private val id: Int

    /**
     * Full form that passes every reference field straight to FunctionReferenceImpl; the id is
     * kept only here and is not forwarded.
     */
    constructor(
        arity: Int,
        receiver: Any?,
        owner: Class<*>,
        name: String,
        signature: String,
        flags: Int,
        id: Int
    ) : super(arity, receiver, owner, name, signature, flags) {
        this.id = id
    }

    /**
     * Shortcut for view-model actions: arity 0, owner MainViewModel, and a name and signature
     * taken from referenceName. For example, id 9 gives name "refresh" and signature "refresh()V".
     */
    constructor(model: MainViewModel, id: Int) :
        super(0, model, MainViewModel::class.java, referenceName(id), referenceName(id) + "()V", 0) {
        this.id = id
    }

    /**
     * Returns Unit unless a branch returns earlier: id 5 returns a content-capture session or
     * null, and id 7 returns the focus rect.
     */
    override fun invoke(): Any? {
        when(id) {
            0 -> {(receiver as MainViewModel).demo()}
            // Ids 1 and 2 run the same call on a back-press dispatcher receiver.
            1 ->{ (receiver as OnBackPressedDispatcher).updateEnabledCallbacks()}
            2 -> {(receiver as OnBackPressedDispatcher).updateEnabledCallbacks()}
            3 -> {
                // Order matters here: properties nodes must run first, because event processing
                // checks membership in the focusTargets set that they fill.
                val manager = receiver as FocusInvalidationManager
                val propertiesNodes = manager.focusPropertiesNodes
                val focusTargets = manager.focusTargetNodes
                processFocusPropertiesNodes(propertiesNodes, focusTargets)
                // Each set is cleared right after its pass, before the next pass reads the sets it
                // depends on.
                propertiesNodes.clear()
                val eventNodes = manager.focusEventNodes
                val invalidatedEventTargets = manager.focusTargetsWithInvalidatedFocusEvents
                processFocusEventNodes(eventNodes, focusTargets, invalidatedEventTargets)
                eventNodes.clear()

                // Target processing reads invalidatedEventTargets, which the event pass filled.
                // For those targets it refreshes event nodes even when their focus state did not
                // change.
                processFocusTargetNodes(focusTargets, invalidatedEventTargets)

                focusTargets.clear()
                invalidatedEventTargets.clear()
                // The emptiness checks below run after this owner callback. They catch any node
                // queued into a cleared set after its pass ran. If the helper call returns, the
                // following throw still ends the branch.
                manager.invalidateOwnerFocusState.invoke()

                if (!propertiesNodes.isEmpty()) {
                    HtmlUtils.throwIllegalStateException("Unprocessed FocusProperties nodes")
                    throw KotlinNothingValueException()
                }

                if (!eventNodes.isEmpty()) {
                    HtmlUtils.throwIllegalStateException("Unprocessed FocusEvent nodes")
                    throw KotlinNothingValueException()
                }

                if (!focusTargets.isEmpty()) {
                    HtmlUtils.throwIllegalStateException("Unprocessed FocusTarget nodes")
                    throw KotlinNothingValueException()
                }
            }
            4 -> {
                val focusOwner = receiver as FocusOwnerImpl
                val focusState = focusOwner.rootFocusNode.focusState
                // The owner's clear-focus callback runs only when the root focus node is Inactive.
                // Any other state leaves it uncalled.
                if (focusState == FocusStateImpl.Inactive) focusOwner.onClearFocusForOwner.invoke()
            }
            5 -> {
                val view = receiver as View
                var contentCaptureSession: ContentCaptureSessionCompat? = null
                // Below API 29 no session is looked up, so the branch returns null. The importance
                // flag is set only on API 30 and above.
                val i = Build.VERSION.SDK_INT
                if (i >= 30) {
                    Api30Impl.setImportantForContentCapture(view, 1)
                }
                if (i >= 29) {
                    val session = Api29Impl.getContentCaptureSession(view)
                    if (session != null) {
                        // Stays null when the platform returns no session, and the caller gets
                        // that null.
                        contentCaptureSession = ContentCaptureSessionCompat(session, view)
                    }
                }
                return contentCaptureSession
            }
            6 -> {
                val view = receiver as AndroidComposeView
                // The view is cleared only when it or a descendant holds focus; otherwise the
                // branch returns early.
                if (!view.isFocused && !view.hasFocus()) return Unit
                view.clearFocus()
            }
            7 -> {
                val view = receiver as AndroidComposeView
                return view.onFetchFocusRect()
            }
            // Sets showPanelPicker to true and changes nothing else in the state.
            8 -> {
                (receiver as MainViewModel).mutableState.update { it.copy(showPanelPicker = true) }
            }
            9 -> {
                val m = receiver as MainViewModel
                // Both previews are cleared before any early return, so even a refresh that is
                // skipped stops previews.
                m.homePreview.clear(true)
                m.posterLoader.clear(true)
                val current = m.mutableState.value
                // Demo mode never loads over the network; it re-runs demo() instead.
                if (current.isDemo) {
                    m.demo()
                    return Unit
                }
                val account = current.account ?: return Unit
                // A refresh already in flight makes this call a no-op rather than starting a
                // second load.
                val busy = m.operation?.isActive == true
                if (busy) return Unit
                // The generation is captured before launch. Results are applied only if it is
                // unchanged when they arrive, so a load that a later generation bump has overtaken
                // is dropped.
                val epoch = m.generation
                m.operation = m.viewModelScope.launch {
                    m.mutableState.update { it.copy(isLoading = true, error = null) }
                    // runCatching also catches coroutine cancellation. The failure handler
                    // rethrows it so that cancellation is not shown as an error message.
                    runCatching { m.refreshInternal(account) }
                        .onSuccess { loaded ->
                            if (m.generation == epoch) {
                                // Request states are derived from the freshly loaded home in the
                                // same update, so the two always match.
                                m.mutableState.update { it.copy(isLoading = false, error = null, home = loaded, requestStates = m.currentRequestStates(loaded)) }
                            }
                        }
                        .onFailure { error ->
                            if (error is kotlinx.coroutines.CancellationException) throw error
                            // On failure the previous home is kept, and only the loading flag and
                            // error change.
                            if (m.generation == epoch) m.mutableState.update { it.copy(isLoading = false, error = UiText.dynamic(error.message)) }
                        }
                }
            }
            10 -> {
                val m = receiver as MainViewModel
                // Unlike refresh, this branch has no in-flight guard and no generation check, and
                // a null account is passed on as is.
                val account = m.mutableState.value.account
                m.viewModelScope.launch {
                    m.mutableState.update { it.copy(isLoading = true, error = null) }
                    // On success only continueItems is emptied. A null home stays null, because
                    // the elvis falls back to it.
                    runCatching { m.clearAndRefresh(account) }
                        .onSuccess { m.mutableState.update { it.copy(isLoading = false, error = null, home = it.home?.copy(continueItems = emptyList()) ?: it.home) } }
                        .onFailure { error -> if (error is kotlinx.coroutines.CancellationException) throw error else m.mutableState.update { it.copy(isLoading = false, error = UiText.dynamic(error.message)) } }
                }
            }
            11 -> {
                (receiver as MainViewModel).dismissPanelPicker()
            }
            12 -> {
                val m = receiver as MainViewModel
                // playEpoch is bumped before multiPanel is switched off, so any stop-preview check
                // comparing fullPlayEpoch sees the new value.
                m.playEpoch++
                m.mutableState.update { it.copy(multiPanel = false) }
            }
            13 -> {
                (receiver as MainViewModel).adultSection()
            }
            14 -> {
                (receiver as MainViewModel).dismissPin()
            }
            15 -> {
                (receiver as MainViewModel).changePin()
            }
            16 -> {
                val m = receiver as MainViewModel
                // The lock is applied first; if the adult section is open, the view then moves to
                // HOME.
                m.mutableState.update { it.copy(adultUnlocked = false) }
                if (m.mutableState.value.section == com.mivizo.feature.catalog.SunsetSection.ADULT) m.section(com.mivizo.feature.catalog.SunsetSection.HOME)
            }
            // Clears only the reminder field.
            17 -> { (receiver as MainViewModel).mutableState.update { it.copy(reminder = null) } }
            18 -> {
                val m = receiver as MainViewModel
                m.logout()
            }
            19 -> {
                val m = receiver as MainViewModel
                // Nothing happens while mutablePlayer is true. Otherwise the stop runs when
                // fullPlayEpoch is -1 or differs from playEpoch. For example, fullPlayEpoch 3 with
                // playEpoch 3 skips the stop.
                if (!m.mutablePlayer.value) {
                    val fullPlayEpoch = m.fullPlayEpoch
                    if (fullPlayEpoch == -1 || fullPlayEpoch != m.playEpoch) {
                        // The breadcrumb is logged before previewItem is cleared, and only when a
                        // preview was showing.
                        if (m.mutableState.value.previewItem != null) CrashReporter.breadcrumb("vista previa: fin")
                        // Panels are stopped only when the coordinator has any, and previewItem is
                        // written only when it is non-null.
                        m.playEpoch++
                        if (!m.coordinator.panels.value.isEmpty()) m.coordinator.stopAll()
                        if (m.mutableState.value.previewItem != null) {
                            m.mutableState.update { it.copy(previewItem = null) }
                        }
                    }
                }
            }
            20 -> {
                (receiver as MainViewModel).homePreview.clear(true)
            }
            21 -> {
                val m = receiver as MainViewModel
                // Progress is saved before the preview is cleared and playback is stopped, so the
                // position is read while playback still exists.
                m.saveCurrentProgress()
                m.homePreview.clear(false)
                m.homePreviewActive = false
                m.playEpoch += 1
                m.coordinator.stopAll()
                // One update resets the picker, multi-panel mode, preview and sleep timer
                // together.
                m.mutableState.update { it.copy(showPanelPicker = false, multiPanel = false, previewItem = null, sleepTimer = null) }
            }
            22 -> {
                val m = receiver as MainViewModel
                m.viewModelScope.launch {
                    // requestsOpen is set before loadRequests runs inside the same coroutine, so
                    // the panel opens before the requests finish loading.
                    m.mutableState.update { it.copy(requestsOpen = true) }
                    m.loadRequests()
                }
            }
            23 -> {
                (receiver as MainViewModel).mutableState.update {
                    // Each call clears one thing. A pending requestArrived is cleared first, and
                    // requestNotice is cleared only once requestArrived is already null, so
                    // clearing both takes two calls.
                    if (it.requestArrived != null) it.copy(requestArrived = null) else it.copy(requestNotice = false)
                }
            }
            24 -> {
                (receiver as MainViewModel).dismissDetails()
            }
            // Ids 25, 26 and every id without a branch run the same snooze.
            25 -> {
                (receiver as AppUpdater).snooze()
            }
            26 -> {
                (receiver as AppUpdater).snooze()
            }
            27 -> {
                val app = receiver as AppUpdater
                // Only a Failed state is acted on; any other state returns at once.
                val failure = app._state.value as? UpdateState.Failed ?: return Unit
                // The generation bump and the state reset happen under the updater's lock
                // together. They restore Available with the failure's own info and mandatory flag.
                synchronized(app.lock) {
                    app.generation += 1
                    app._state.value = UpdateState.Available(failure.info, failure.mandatory)
                }
            }
            else -> {
                (receiver as AppUpdater).snooze()
            }
        }
        // Shared return for every branch that does not return earlier.
        return Unit
    }

    // Slots of a scatter set are walked through its metadata: a control byte below 0x80 marks a full slot.
    private fun processFocusPropertiesNodes(
        focusPropertiesNodes: MutableScatterSet<FocusPropertiesModifierNode>,
        focusTargetNodes: MutableScatterSet<FocusTargetNode>
    ) {
        // Walks every full slot and adds every focus target found at or below each attached
        // properties node to focusTargetNodes. Targets already present are not added twice,
        // because it is a set. Detached properties nodes are skipped.
        val elements2 = focusPropertiesNodes.elements
        val metadata2 = focusPropertiesNodes.metadata
        var i2 = 0
        // The walk stops at group index metadata.size - 2. For example, 3 metadata words give
        // groups 0 and 1; a single word makes this -1, and nothing is walked.
        val length2 = metadata2.size - 2
        if (length2 >= 0) {
            while (true) {
                var slot2 = metadata2[i2]
                // Groups that meet this masked test hold no full slot and are skipped whole; all
                // other groups are scanned byte by byte.
                val special2 = slot2 and (slot2.inv() shl 7) and -9187201950435737472L
                if (special2 != -9187201950435737472L) {
                    // Gives 8 for every group before the last and 7 for the last group. In the
                    // 3-word example, group 0 scans 8 slots and group 1 scans 7.
                    val numFull2 = 8 - ((i2 - length2).inv() ushr 31)
                    for (slotIndex2 in 0 until numFull2) {
                        if ((slot2 and 255L) < 128) {
                            // Each group covers eight element slots. For example, group 2, slot 5
                            // maps to element 21.
                            val entryIndex2 = (i2 shl 3) + slotIndex2
                            val focusPropertiesEntry =
                                elements2[entryIndex2] as FocusPropertiesModifierNode
                            val modifierNode = focusPropertiesEntry as Modifier.Node
                            if (modifierNode.node.isAttached) {
                                visitSelfAndChildren(modifierNode) { focusTargetNodes.add(it) }
                            }
                        }
                        // Moves the next slot's control byte into the low byte for the test above.
                        slot2 = slot2 shr 8
                    }
                    // Only the last group scans fewer than 8 slots, so this ends the walk after
                    // it.
                    if (numFull2 != 8) {
                        break
                    }
                }
                if (i2 == length2) break
                i2++
            }
        }
    }

    /**
     * Uses the same slot walk as the properties pass. A detached event node is told Inactive. An
     * attached one is left for target processing if any target below it is pending in
     * focusTargetNodes. Otherwise it gets a state at once.
     */
    private fun processFocusEventNodes(
        focusEventNodes: MutableScatterSet<FocusEventModifierNode>,
        focusTargetNodes: MutableScatterSet<FocusTargetNode>,
        focusTargetsWithInvalidatedEvent: MutableScatterSet<FocusTargetNode>
    ) {
        val focusEventNode = focusEventNodes.elements
        val metadata = focusEventNodes.metadata
        var slotIndex = 0
        val end = metadata.size - 2
        if (end >= 0) {
            while (true) {
                var slot = metadata[slotIndex]
                val special = slot and (slot.inv() shl 7) and -9187201950435737472L
                if (special != -9187201950435737472L) {
                    val numFull = 8 - ((slotIndex - end).inv() ushr 31)
                    for (i3 in 0 until numFull) {
                        if ((slot and 255L) < 128) {
                            val entryIndex = (slotIndex shl 3) + i3
                            val focusEventEntry = focusEventNode[entryIndex] as FocusEventModifierNode
                            val modifierNode = focusEventEntry as Modifier.Node
                            if (!modifierNode.node.isAttached) {
                                focusEventEntry.onFocusEvent(FocusStateImpl.Inactive)
                            } else {
                                // Set when more than one focus target is found below the event node.
                                var foundFocusRelatedEvent = false
                                // Cleared when any target below is pending. That target is
                                // recorded in focusTargetsWithInvalidatedEvent so target
                                // processing refreshes this event node later.
                                var updateFocusState2 = true
                                var focusState: FocusTargetNode? = null
                                visitSelfAndChildren(modifierNode) { target ->
                                    if (focusState != null) {
                                        foundFocusRelatedEvent = true
                                    }
                                    if (focusTargetNodes.contains(target)) {
                                        focusTargetsWithInvalidatedEvent.add(target)
                                        updateFocusState2 = false
                                    }
                                    // Holds the last target visited, which is the only one when
                                    // foundFocusRelatedEvent stays false.
                                    focusState = target
                                }
                                if (updateFocusState2) {
                                    if (foundFocusRelatedEvent) {
                                        // With several targets, the event node's own combined
                                        // state is reported instead of any single target's state.
                                        focusEventEntry.onFocusEvent(focusEventEntry.getFocusState())
                                    } else {
                                        // With exactly one target its state is used, and with none
                                        // the node is told Inactive.
                                        focusEventEntry.onFocusEvent(focusState?.focusState ?: FocusStateImpl.Inactive)
                                    }
                                }
                            }
                        }
                        slot = slot shr 8
                    }
                    if (numFull != 8) {
                        break
                    }
                }
                if (slotIndex == end) break
                slotIndex++
            }
        }
    }

    /**
     * Uses the same slot walk. Each attached target is re-invalidated, and its event nodes are
     * refreshed when its state changed or when the event pass marked it. Detached targets are
     * skipped.
     */
    private fun processFocusTargetNodes(
        focusTargetNodes: MutableScatterSet<FocusTargetNode>,
        focusTargetsWithInvalidatedEvent: MutableScatterSet<FocusTargetNode>
    ) {
        val focusTargetNode = focusTargetNodes.elements
        val metadata2 = focusTargetNodes.metadata
        var i = 0
        val length2 = metadata2.size - 2
        if (length2 >= 0) {
            while (true) {
                var slot2 = metadata2[i]
                val special2 = slot2 and (slot2.inv() shl 7) and -9187201950435737472L
                if (special2 != -9187201950435737472L) {
                    val numFull2 = 8 - ((i - length2).inv() ushr 31)
                    for (slotIndex2 in 0 until numFull2) {
                        if ((slot2 and 255L) < 128) {
                            val entryIndex2 = (i shl 3) + slotIndex2
                            val focusTargetEntry = focusTargetNode[entryIndex2] as FocusTargetNode
                            if (focusTargetEntry.isAttached) {
                                // The state is read before and after invalidateFocus so the change
                                // can be detected.
                                val oldFocusState = focusTargetEntry.focusState
                                focusTargetEntry.invalidateFocus()
                                val focusState = focusTargetEntry.focusState
                                if (oldFocusState != focusState ||
                                    focusTargetsWithInvalidatedEvent.contains(focusTargetEntry)
                                ) {
                                    focusTargetEntry.refreshFocusEventNodes()
                                }
                            }
                        }
                        slot2 = slot2 shr 8
                    }
                    if (numFull2 != 8) {
                        break
                    }
                }
                if (i == length2) break
                i++
            }
        }
    }

    // Visits the focus targets of the node itself and then those of its children.
    private fun visitSelfAndChildren(node: Modifier.Node, visit: (FocusTargetNode) -> Unit) {
        // The node's own targets are visited before the attachment check, so the check guards only
        // the child walk.
        visitFocusTargets(node.node, visit)
        val root = node.node
        if (!root.isAttached) {
            throw IllegalStateException("visitChildren called on an unattached node")
        }
        // Works as a stack; removeAt on the last index gives last-in, first-out order.
        val branches = MutableVector<Modifier.Node>(16)
        val child = root.child
        if (child == null) {
            // With no modifier child, the start comes from Snake's addLayoutNodeChildren on the
            // root.
            Snake.`_access$addLayoutNodeChildren`(branches, root)
        } else {
            branches.add(child)
        }
        while (branches.isNotEmpty()) {
            val next = branches.removeAt(branches.size - 1)
            // 0x400 is the focus target node kind.
            if ((next.aggregateChildKindSet and 0x400) == 0) {
                // Branches with no focus-target bit anywhere below are not walked along their
                // child chain; they go to Snake's addLayoutNodeChildren instead.
                Snake.`_access$addLayoutNodeChildren`(branches, next)
                continue
            }
            var branch: Modifier.Node? = next
            while (branch != null) {
                // Only the first node in a chain carrying the focus-target bit is visited, and the
                // walk of that chain stops there.
                if ((branch.kindSet and 0x400) != 0) {
                    visitFocusTargets(branch, visit)
                    break
                }
                branch = branch.child
            }
        }
    }

    // Visits focus targets starting at [start], unrolling delegating nodes into their focus target delegates.
    private fun visitFocusTargets(start: Modifier.Node?, visit: (FocusTargetNode) -> Unit) {
        // Walks iteratively: node is the current candidate, and stack holds extra delegates only
        // when a delegating node has more than one.
        var node = start
        var stack: MutableVector<Modifier.Node>? = null
        while (node != null) {
            if (node is FocusTargetNode) {
                visit(node)
            } else if ((node.kindSet and 0x400) != 0 && node is DelegatingNode) {
                var delegate = node.delegate
                var count = 0
                while (delegate != null) {
                    if ((delegate.kindSet and 0x400) != 0) {
                        count++
                        if (count == 1) {
                            // Exactly one matching delegate replaces the current node, and the
                            // loop re-examines it without touching the stack.
                            node = delegate
                        } else {
                            if (stack == null) {
                                stack = MutableVector<Modifier.Node>(16)
                            }
                            if (node != null) {
                                // On a second match, the first match (still held in node) and each
                                // later match are pushed. For example, delegates A and C matching
                                // with B between them push A, then C.
                                stack.add(node)
                                node = null
                            }
                            stack.add(delegate)
                        }
                    }
                    delegate = delegate.child
                }
                if (count == 1) {
                    continue
                }
            }
            // Reached after a target is visited, after a non-delegating or unmarked node, or after
            // several delegates were pushed; the next node comes from Snake's pop on the stack.
            node = Snake.`_access$pop`(stack)
        }
    }

    companion object {
        /**
         * Only ids 9 through 24 have their own names. Every other id, including 0 and those above
         * 24, is named "demo".
         */
        private fun referenceName(id: Int): String = when (id) {
            9 -> "refresh"
            10 -> "clearHistory"
            11 -> "dismissPanelPicker"
            12 -> "singlePanel"
            13 -> "adultSection"
            14 -> "dismissPin"
            15 -> "changePin"
            16 -> "lockAgain"
            17 -> "reminderSeen"
            18 -> "logout"
            19 -> "stopPreview"
            20 -> "stopHomePreview"
            21 -> "sleepPlayback"
            22 -> "requestsOpen"
            23 -> "requestArrivedSeen"
            24 -> "dismissDetails"
            else -> "demo"
        }
    }
}
