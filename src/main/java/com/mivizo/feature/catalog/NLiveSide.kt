package com.mivizo.feature.catalog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.mivizo.app.noche.R
import com.mivizo.core.AdultContent
import com.mivizo.core.ContentKind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The live browser's side panel (NeonLiveColumnItems): brand, account, search, categories, hint,
// guide toggle, saved accounts and the footer.

/** The place of the categories among the side panel's items (NeonLiveColumnItems). */
private const val CATEGORIES_ITEM = 3

/** The category chip that takes the focus when Back leaves the channel list, and the id it belongs to. */
internal class LiveCategoryFocus(val requester: FocusRequester, val categoryId: MutableState<String?>)

internal val LocalLiveCategoryFocus = compositionLocalOf<LiveCategoryFocus?> { null }

/**
 * The side panel of the live browser, [compact] on narrow screens; [guide] is whether the guide
 * panel shows (its toggle is here).
 */
@Composable
fun NLiveSide(
    state: SunsetUiState,
    actions: SunsetActions,
    compact: Boolean,
    guide: MutableState<Boolean>,
    rows: LazyListState,
    modifier: Modifier = Modifier,
) {
    val accounts = remember { mutableStateOf(false) }
    val footer = remember { mutableStateOf(false) }
    val label = sectionLabel(state.section)
    LazyColumn(
        modifier.width(if (compact) 200.dp else 250.dp).fillMaxHeight(),
        state = rows,
        contentPadding = PaddingValues(vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        content = NeonLiveColumnItems(compact, state, actions, label, guide, accounts, footer),
    )
}

@Composable
fun NLiveIntro(compact: Boolean) {
    Image(
        painterResource(R.drawable.sunset_brand), stringResource(R.string.brand_logo),
        Modifier.size(if (compact) 56.dp else 72.dp), contentScale = ContentScale.Fit,
    )
}

/** The signed-in account (or the demo); OK opens the settings, where accounts are managed. */
@Composable
fun NLiveAccountCard(state: SunsetUiState, actions: SunsetActions, compact: Boolean) {
    val account = state.account
    NFocus({ actions.onSection(SunsetSection.SETTINGS) }, Modifier.fillMaxWidth(), RoundedCornerShape(12.dp), scale = 1.02f) { focused ->
        Column(
            Modifier.fillMaxWidth().background(if (focused) NElevated else NPanel).padding(if (compact) 10.dp else 14.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(stringResource(R.string.your_account), style = NType.caption.copy(color = NMuted))
            Text(
                account?.label ?: if (state.isDemo) "Modo demo" else "—",
                style = NType.label, maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
            if (account != null && !compact) {
                Text(account.credentials.username, style = NType.caption, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            renewalMessage(state)?.let { Text(it, style = NType.caption.copy(color = NSoon), maxLines = 2) }
        }
    }
}

/** Filters the channels by name as it is typed ([label] shows while it is empty). */
@Composable
fun NLiveSearch(state: SunsetUiState, label: String, actions: SunsetActions, compact: Boolean) {
    val shape = RoundedCornerShape(10.dp)
    BasicTextField(
        value = state.query,
        onValueChange = actions.onQuery,
        modifier = Modifier.fillMaxWidth().background(NPanel, shape).border(1.dp, NOutline, shape)
            .padding(horizontal = 12.dp, vertical = if (compact) 8.dp else 10.dp),
        textStyle = NType.label.copy(color = NText),
        singleLine = true,
        cursorBrush = SolidColor(NCyan),
        decorationBox = { field ->
            Box {
                if (state.query.isEmpty()) Text(label, style = NType.label.copy(color = NMuted), maxLines = 1)
                field()
            }
        },
    )
}

/** "Todas" and the live categories of the section, the one on screen filled. */
@Composable
fun NLiveCategories(actions: SunsetActions, compact: Boolean, state: SunsetUiState) {
    // As the live browser's chips: the sports section offers its event categories (all, if none).
    val categories = remember(state.categories, state.adultLocked, state.section) {
        val live = state.categories.filter { it.kind == ContentKind.LIVE && !(state.adultLocked && AdultContent.isAdultCategory(it.name)) }
        if (state.section == SunsetSection.SPORTS) live.filter { HomeRows.isEventCategory(it.name) }.ifEmpty { live } else live
    }
    val back = LocalLiveCategoryFocus.current
    val focusedId = back?.categoryId?.value ?: state.categoryId.orEmpty()
    Column(verticalArrangement = Arrangement.spacedBy(if (compact) 4.dp else 6.dp)) {
        Text(stringResource(R.string.categories), style = NType.caption.copy(color = NMuted))
        for ((id, name) in listOf("" to stringResource(R.string.live_all_categories)) + categories.map { it.id to it.name }) {
            val selected = (state.categoryId ?: "") == id
            NChip(name, selected, {
                back?.categoryId?.value = id
                actions.onCategory(id.ifEmpty { null })
            }, back?.requester?.takeIf { id == focusedId })
        }
    }
}

@Composable
fun NLiveHint(compact: Boolean) {
    Text(
        stringResource(R.string.live_favorites_empty_hint),
        Modifier.padding(horizontal = if (compact) 2.dp else 4.dp),
        style = NType.caption.copy(color = NMuted),
    )
}

/** Shows or hides the guide panel beside the channels. */
@Composable
fun NLiveToggle(compact: Boolean, toggleState: MutableState<Boolean>) {
    NSettingRow(stringResource(R.string.program_guide), if (compact) "" else stringResource(R.string.tv_channel_guide), pinned = toggleState.value) {
        toggleState.value = !toggleState.value
    }
}

/** The other saved accounts, behind their heading ([accountsState] opens it); OK on one switches to it. */
@Composable
fun NLiveSavedAccounts(state: SunsetUiState, actions: SunsetActions, compact: Boolean, accountsState: MutableState<Boolean>) {
    val others = state.savedAccounts.filter { it.id != state.account?.id }
    NSettingRow(stringResource(R.string.saved_accounts), others.size.toString(), chevron = true) {
        accountsState.value = !accountsState.value
    }
    if (!accountsState.value) return
    for (account in others) {
        NSettingRow(account.label, if (compact) "" else account.credentials.username) { actions.onSwitchAccount(account) }
    }
}

@Composable
fun NLiveSpacer() = Spacer(Modifier.height(12.dp))

/** The app's version; OK on it shows the data sources' credits ([footerState]). */
@Composable
fun NLiveFooter(compact: Boolean, footerState: MutableState<Boolean>) {
    val context = LocalContext.current
    val version = remember {
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull().orEmpty().substringBefore('-')
    }
    NFocus({ footerState.value = !footerState.value }, Modifier.fillMaxWidth(), RoundedCornerShape(8.dp), scale = 1f) { focused ->
        Column(Modifier.fillMaxWidth().padding(if (compact) 6.dp else 8.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(stringResource(R.string.about_version, version), style = NType.caption.copy(color = if (focused) NText else NMuted))
            if (footerState.value) {
                Text(stringResource(R.string.tmdb_attribution), style = NType.caption.copy(color = NMuted))
                Text(stringResource(R.string.sportsdb_attribution), style = NType.caption.copy(color = NMuted))
            }
        }
    }
}

/** Back from the channel list: the side panel scrolls to the categories and the last focused one takes the focus. */
internal fun focusTokenStop(
    scope: CoroutineScope,
    liveRows: LazyListState,
    focusedCategoryId: MutableState<String?>,
    liveFocusRequester: FocusRequester,
) {
    scope.launch {
        runCatching { liveRows.scrollToItem(CATEGORIES_ITEM) }
        // The chip that holds the requester is the focused category's, once composed.
        if (focusedCategoryId.value == null) focusedCategoryId.value = ""
        repeat(12) { if (runCatching { liveFocusRequester.requestFocus(FocusDirection.Enter) }.getOrDefault(false)) return@launch; withFrameNanos { } }
    }
}

/** Takes the Back bridge ([hook]) off the navigation memory when its effect leaves, unless another replaced it. */
internal class NeonLiveOnDispose(private val hook: CategoryBack?, private val nav: NeonNavMemory) : DisposableEffectResult {
    override fun dispose() {
        if (nav.categoryBack === hook) nav.categoryBack = null
    }
}
