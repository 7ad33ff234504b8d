/*
 * Draws one event card in a home row. The brand caption comes from the category name and title,
 * the teams are parsed from that caption, and the badges and live score are looked up in the UI
 * state. Play, focus and reminder callbacks are then wired into NHomeCard. A reminder toggle is
 * offered only for keys in upcoming.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

import com.mivizo.core.CatalogItem

/** An event card: brand, team badges, live score or countdown, and a reminder toggle for upcoming events. */
internal class NeonHomeEventCard(private val catName: Map<String, String>, private val firstRow: String, private val first: FocusRequester, private val state: SunsetUiState, private val startsIn: Map<String, Int>, private val upcoming: Set<String>, private val onNotice: (String?) -> Unit, private val sReminderOff: String, private val sReminderOn: String, private val actions: SunsetActions, private val cardFocusDelegate: MutableState<CatalogItem?>, private val eventFocusDelegate: MutableState<CatalogItem?>) {
    @Composable
    operator fun invoke(index: Int, ch: CatalogItem, pin: () -> Unit) {
        // The brand match runs again only when the item key or the category-name map changes.
        val caption = remember(ch.key, catName) { EventBrands.match(catName[ch.categoryKey], ch.title) }
        val match = remember(ch.key, caption) { EventTeams.parse(ch.title, caption) }
        // Only the first card takes the screen's initial focus, and only when events is the first
        // row.
        val initial = if (index == 0 && firstRow == "events") first else null
        // Badges are keyed as the brand id, a pipe, then the team name. For example, id 7 and team
        // X give "7|X".
        val home: String? = match?.let { state.teamBadges["${caption?.id}|${it.home}"] }
        val away: String? = match?.let { state.teamBadges["${caption?.id}|${it.away}"] }
        val live: LiveScore? = if (caption != null && match != null)
            state.liveScores[LiveScores.key(caption.id, match)] else null
        // A countdown replaces the score while the event has not started.
        val score = if (startsIn[ch.key] != null) null else live
        val mins = startsIn[ch.key]
        val reminded = ch.key in state.eventReminders
        val remind: (() -> Unit)? = if (ch.key in upcoming) {
            {
                // The state is read before the toggle, so the notice describes the result: a key
                // that is absent now is being switched on.
                val on = ch.key !in state.eventReminders
                actions.toggleReminder(ch, catName[ch.categoryKey])
                onNotice(if (on) sReminderOn else sReminderOff)
            }
        } else null
        // Taking focus pins the row and sets cardFocusDelegate. eventFocusDelegate is set only
        // when focus is gained, never cleared here.
        NHomeCard(ch, onClick = { actions.play(ch) }, initialFocus = initial,
            onFocus = { pin(); cardFocusDelegate.value = ch },
            onFocusChanged = { focused -> if (focused) eventFocusDelegate.value = ch },
            caption = caption, captionHome = home, captionAway = away, liveScore = score, startingIn = mins,
            reminder = reminded, onReminder = remind)
    }
}
