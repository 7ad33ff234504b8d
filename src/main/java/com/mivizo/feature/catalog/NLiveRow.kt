package com.mivizo.feature.catalog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem
import com.mivizo.core.Category
import com.mivizo.core.EpgEntry
import kotlinx.coroutines.delay

/** Category key of the favourite channels and of the channels with an event alarm. */
const val LIVE_FAVORITES_KEY = "\u0001sunset:favoritos"
const val LIVE_ALARMS_KEY = "\u0001sunset:alarmas"

/** Shows the channels that have an event alarm. */
fun SunsetActions.onShowAlarms() = onCategory(LIVE_ALARMS_KEY)

/**
 * One channel of the live list. Focus marks it in [liveFocus], asks for its guide and, with
 * [autoEnrich], starts its muted preview after a short pause; OK plays it; Menu toggles the
 * favourite.
 */
@Composable
fun NLiveRow(
    item: CatalogItem,
    previewing: Boolean,
    focusRequester: FocusRequester?,
    epg: EpgEntry?,
    now: Long,
    cat: String,
    fav: Boolean,
    actions: SunsetActions,
    liveFocus: LiveFocus,
    autoEnrich: Boolean,
    onToggleFavorite: (String) -> Unit,
    event: EventBrand?,
    liveScores: Map<String, LiveScore>,
    startsInMin: Int?,
    reminderOn: Boolean,
    startLabel: String?,
) {
    var focused by remember { mutableStateOf(false) }
    val score = remember(item.key, event, liveScores) {
        event?.let { brand -> EventTeams.parse(item.title, brand)?.let { liveScores[LiveScores.key(brand.id, it)] } }
    }
    // The guide is asked for, and the preview started, only once focus has rested on the row.
    LaunchedEffect(focused) {
        if (!focused) return@LaunchedEffect
        actions.onLoadEpg(item)
        if (autoEnrich && !previewing) {
            delay(700)
            actions.onAutoPreview(item)
        }
    }
    NFocus(
        { actions.openLive(item) },
        Modifier.fillMaxWidth().onPreviewKeyEvent { e ->
            if (e.key != Key.Menu) return@onPreviewKeyEvent false
            if (e.type == KeyEventType.KeyUp) onToggleFavorite(item.key)
            true
        },
        RoundedCornerShape(8.dp),
        focusRequester,
        scale = 1.02f,
        onFocus = { f ->
            focused = f
            if (f) liveFocus.focusedKey = item.key
        },
    ) { f ->
        NLiveRowItemContent(f, previewing, item, reminderOn, fav, event, score, startsInMin, cat, epg, now, startLabel)
    }
}

/** The chip that opens the live search; it shows the typed text once there is some. */
@Composable
fun NSearchChip(searchState: MutableState<TextFieldValue?>, searchRequester: FocusRequester) {
    val text = searchState.value?.text?.takeIf { it.isNotEmpty() } ?: stringResource(R.string.search_hint)
    val content = NSearchChipContent(false, text)
    NFocus(
        { if (searchState.value == null) searchState.value = TextFieldValue("") },
        Modifier,
        RoundedCornerShape(16.dp),
        searchRequester,
        content = content,
    )
}

/** "All": clears the category. */
@Composable
fun NAllChip(uiState: SunsetUiState, actions: SunsetActions, chipFocus: Map<String, FocusRequester>) {
    NChip(
        stringResource(R.string.live_all_categories),
        uiState.categoryId == null,
        remember(actions) { { actions.onCategory(null) } },
        chipFocus[""],
    )
}

/** A chip with a sport icon, or a league logo when [logoUrl] is given. */
@Composable
fun NSportChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    focusRequester: FocusRequester?,
    icon: Int?,
    logoUrl: String? = null,
    logoWhite: Boolean = false,
) {
    val shape = RoundedCornerShape(8.dp)
    NFocus(onClick, Modifier, shape, focusRequester) { focused ->
        NSportChipContent(selected, shape, label, icon, logoUrl, logoWhite)(this, focused)
    }
}

/** The alarms chip: channels with an event alarm, with their count. */
@Composable
fun NAlarmChip(title: String, count: Int, selected: Boolean, onClick: () -> Unit, focusRequester: FocusRequester?) {
    val shape = RoundedCornerShape(16.dp)
    NFocus(onClick, Modifier, shape, focusRequester, content = NAlarmChipContent(selected, shape, title, count))
}

@Composable
fun NAlarmsChip(uiState: SunsetUiState, inAlarms: Boolean, actions: SunsetActions, chipFocus: Map<String, FocusRequester>) {
    NAlarmChip(
        stringResource(R.string.live_alarms),
        uiState.eventReminders.size,
        inAlarms,
        remember(actions) { { actions.onShowAlarms() } },
        chipFocus[LIVE_ALARMS_KEY],
    )
}

private val LIVE_SOCCER = Regex("soccer|f[uú]tbol|liga", RegexOption.IGNORE_CASE)
private val PPV = Regex("ppv|pay ?per ?view", RegexOption.IGNORE_CASE)
private val GENERAL_SPORTS = Regex("sport|deport", RegexOption.IGNORE_CASE)
private val DIRECTV = Regex("directv", RegexOption.IGNORE_CASE)
private val DAZN = Regex("dazn", RegexOption.IGNORE_CASE)

/**
 * A live category chip ([sports]: the chip row of the sports section). A sport category gets its
 * icon, or the logo of its league; any other category is a plain chip with its short name.
 */
@Composable
fun NLiveRowChip(
    category: Category,
    focusMap: Map<String, FocusRequester>,
    sports: Boolean,
    uiState: SunsetUiState,
    actions: SunsetActions,
    chipFocus: Map<String, FocusRequester>,
) {
    val name = remember(category.name) { HomeRows.shortCategory(category.name) }
    // The first matching pattern wins, so this order sets priority when a name matches several.
    val sportIcon = if (!sports) null else remember(category.name) {
        when {
            LIVE_SOCCER.containsMatchIn(category.name) -> R.drawable.sports_icon_ball
            PPV.containsMatchIn(category.name) -> R.drawable.sports_icon_ticket
            GENERAL_SPORTS.containsMatchIn(category.name) -> R.drawable.sports_icon_trophy
            DIRECTV.containsMatchIn(category.name) -> R.drawable.sports_icon_directv
            DAZN.containsMatchIn(category.name) -> R.drawable.sports_icon_dazn
            else -> null
        }
    }
    // A brand without a logo counts as no match, so the category falls back to the plain chip.
    val brand = if (!sports || sportIcon != null) null else remember(category.name) {
        EventBrands.match(category.name, "")?.takeIf { it.logoUrl != null }
    }
    val selected = uiState.categoryId == category.id
    val onClick = remember(actions, category) { { actions.onSelectCategory(category) } }
    val focus = chipFocus[category.id] ?: focusMap[category.id]
    if (sportIcon == null && brand == null) {
        NChip(name, selected, onClick, focus)
    } else {
        NSportChip(name, selected, onClick, focus, sportIcon, brand?.logoUrl, brand?.logoWhite == true)
    }
}
