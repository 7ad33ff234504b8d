package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem

// The phone's sports-event parts of a live row: what a channel's event is now, its badge and its
// alarm bell.

/** A live channel as the event requests (badges, scores) take it. */
typealias EpgChannel = CatalogItem

/** A channel of the live lists, and the event brand its category and title name. */
typealias Channel = CatalogItem
typealias EventInfo = EventBrand

/**
 * The event a sports channel carries at [now]: its league brand and teams (from the title and
 * [categoryName]), the teams' badges, the live score, the minutes to the start, the moment and
 * whether an alarm is set.
 */
fun phoneEventOf(item: CatalogItem, categoryName: String?, state: SunsetUiState, now: Long): PhoneEvent {
    val brand = EventBrands.match(categoryName, item.title)
    val teams = EventTeams.parse(item.title, brand)
    val league = brand?.id
    val score = if (league != null && teams != null) state.liveScores[LiveScores.key(league, teams)] else null
    val startMs = HomeRows.eventStartMs(item.title, categoryName, item.addedSeconds, HomeRows.EVENT_ZONE, now)
    return PhoneEvent(
        brand = brand,
        teams = teams,
        home = if (league != null && teams != null) state.teamBadges[league + "|" + teams.home] else null,
        away = if (league != null && teams != null) state.teamBadges[league + "|" + teams.away] else null,
        score = score,
        startsIn = HomeRows.startsInMinutes(item, categoryName, now),
        moment = LiveScores.moment(startMs != null && now < startMs, score),
        reminder = item.key in state.eventReminders,
        startMs = startMs,
    )
}

/** The event's badge: live, the countdown while it is ahead, or final. */
@Composable
fun PhoneEventBadge(event: PhoneEvent) =
    NLiveBadge(event.moment, 10.sp, 4.dp, 6.dp, 2.dp, Modifier, null, event.startsIn, true)

/** The bell of an event ahead: filled while an alarm is set; a tap sets or clears it. */
@Composable
fun PhoneAlarmButton(reminder: Boolean, onClick: () -> Unit) {
    IconButton(onClick = onClick, modifier = Modifier.size(36.dp)) {
        Icon(
            Icons.Filled.Notifications,
            contentDescription = stringResource(if (reminder) R.string.a11y_alarm else R.string.live_alarms),
            modifier = Modifier.size(24.dp).background(if (reminder) NSoon else Color.Transparent, CircleShape).padding(3.dp),
            tint = if (reminder) NInk else Muted,
        )
    }
}

/**
 * A card of the home's live-events row: the event's art (league and teams' badges, the score
 * unless [hideScores]) with its badge and, for an event ahead, the bell ([onReminder]); the match
 * and its score under it. A tap opens the channel's detail.
 */
@Composable
fun PhoneEventCard(
    item: CatalogItem,
    event: PhoneEvent,
    hideScores: Boolean,
    onClick: () -> Unit,
    onReminder: (() -> Unit)?,
    modifier: Modifier,
) {
    val score = event.score?.takeUnless { hideScores }
    Column(modifier.cardClick(onClick), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Box(Modifier.fillMaxWidth().aspectRatio(16f / 9f).clip(RoundedCornerShape(12.dp))) {
            val brand = event.brand
            if (brand != null) {
                NEventArt(brand, Modifier.fillMaxSize(), 48.dp, 24.sp, 96.dp, homeLogoUrl = event.home, awayLogoUrl = event.away, score = score)
            } else {
                Artwork(item, Modifier.fillMaxSize())
            }
            Box(Modifier.align(Alignment.TopStart).padding(8.dp)) { PhoneEventBadge(event) }
            if (onReminder != null && event.moment == EventMoment.UPCOMING) {
                Box(Modifier.align(Alignment.TopEnd)) { PhoneAlarmButton(event.reminder, onReminder) }
            }
        }
        Text(EventTeams.displayName(item.title), fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        if (score != null) Text(LiveScores.scoreText(score), color = Muted, fontSize = 12.sp)
    }
}

/** The banner of an event reminder that is due, over the phone's screens; a tap marks it seen. */
@Composable
fun PhoneReminderBanner(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Row(
        modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Panel)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Filled.Notifications, null, Modifier.size(22.dp), tint = NSoon)
        Text(text, Modifier.weight(1f), color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, maxLines = 2)
    }
}
