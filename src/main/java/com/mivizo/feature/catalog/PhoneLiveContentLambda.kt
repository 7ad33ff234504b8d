/*
 * Builds a phone list of live channels for a LazyColumn: a guide header item followed by one row
 * per entry in state.visibleItems. Each row shows brand art, a title, a category line, a favourite
 * heart and either a red live dot or a reminder alarm. Taps go through SunsetActions: the first
 * tap previews a row, a tap on the row already in preview plays it, and a long press toggles the
 * favourite. In sports mode each row gets an event from phoneEventOf, and reading the minute State
 * makes rows recompose as time passes.
 */
package com.mivizo.feature.catalog

import android.content.Context
import android.widget.Toast

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem

/**
 * Implements the function type directly, so an instance can be passed wherever LazyListScope
 * content is expected; all inputs are fixed for the life of the instance.
 */
class PhoneLiveContentLambda(
	private val state: SunsetUiState,
	private val preview: CatalogItem?,
	private val actions: SunsetActions,
	private val sports: Boolean,
	private val catName: Map<String, String>,
	private val context: Context,
	private val alarmOff: String,
	private val alarmOn: String,
	private val minute: State<Long>,
) : (LazyListScope) -> Unit {
	override fun invoke(lazyListScope: LazyListScope) {
		// Lazy list keys must be unique, so this fixed key has to differ from every item.key used
		// below.
		lazyListScope.item(key = "\u0000guide") { TvChannelGuideItem() }
		lazyListScope.items(state.visibleItems, key = { it.key }) { item ->
			val sel = preview?.key == item.key
			// A row counts as selected when its key matches the current preview, and then it gets
			// a faint cyan background and a cyan title.
			Row(
				modifier = Modifier
					.fillMaxWidth()
					.background(if (sel) Cyan.copy(alpha = 0.08f) else Color.Transparent, RectangleShape)
					.combinedClickable(
						onLongClick = { actions.onToggleFavorite(item) },
						onClick = {
							if (sel) {
								// A second tap on the previewed row starts playback from position
								// 0.
								actions.onPlay(item, 0L)
							} else {
								actions.onPreview(item)
							}
						},
					)
					.padding(horizontal = 18.dp, vertical = 8.dp),
				horizontalArrangement = Arrangement.spacedBy(14.dp),
				verticalAlignment = Alignment.CenterVertically,
			) {
				Box(
					modifier = Modifier
						.width(64.dp)
						.height(42.dp)
						.clip(RoundedCornerShape(6.dp))
						.background(brandBrush(item.key)),
					contentAlignment = Alignment.Center,
				) {
					// The initials are drawn first and the logo, when present, is layered over
					// them in the same box.
					Text(
						artInitials(item.title),
						color = Color.White.copy(alpha = 0.85f),
						fontSize = 14.sp,
						fontWeight = FontWeight.Medium,
					)
					if (!item.imageUrl.isNullOrBlank()) {
						AsyncImage(
							model = item.imageUrl,
							contentDescription = null,
							modifier = Modifier.fillMaxSize().padding(4.dp),
							contentScale = ContentScale.Fit,
						)
					}
				}
				// Event data is only computed in sports mode, so outside it every row takes the
				// plain-channel branches below.
				val event = if (sports) {
					val categoryName = catName[item.categoryId]
					val now = System.currentTimeMillis()
					// Read so the row recomposes whenever the minute ticks
					minute.value
					phoneEventOf(item, categoryName, state, now)
				} else {
					null
				}
				// Falls back to the localized "live" string when the item's category id has no
				// name in catName.
				val category = HomeRows.shortCategory(catName[item.categoryId] ?: stringResource(R.string.live))
				Column(modifier = Modifier.weight(1f)) {
					Text(
						if (event != null) EventTeams.displayNameIfEvent(item.title) else item.title,
						color = if (sel) Cyan else Color.White,
						fontSize = 15.sp,
						fontWeight = FontWeight.SemiBold,
						overflow = TextOverflow.Ellipsis,
						maxLines = 1,
					)
					// Plain channels show a single category line, while event rows show a badge
					// plus category and score.
					if (event == null) {
						Text(
							stringResource(R.string.phone_live_row, category),
							color = Muted,
							fontSize = 12.sp,
							overflow = TextOverflow.Ellipsis,
							maxLines = 1,
						)
					} else {
						Row(
							horizontalArrangement = Arrangement.spacedBy(8.dp),
							verticalAlignment = Alignment.CenterVertically,
						) {
							PhoneEventBadge(event)
							// The score is dropped when it is absent or when state.hideScores is
							// set, so listOfNotNull leaves just the category, for example
							// "Category" rather than "Category · score".
							val scoreText = event.score
								?.takeUnless { state.hideScores }
								?.let { LiveScores.scoreText(it) }
							Text(
								listOfNotNull(category, scoreText).joinToString(" \u00b7 "),
								color = Muted,
								fontSize = 12.sp,
								overflow = TextOverflow.Ellipsis,
								maxLines = 1,
							)
						}
					}
				}
				if (state.favorites.contains(item.key)) {
					NHeart(size = 14.dp)
				}
				when {
					// The alarm only appears for upcoming events with a known start. The toast
					// uses the reminder flag as it was before the tap, so a row whose reminder was
					// on shows alarmOff.
					event != null && event.moment == EventMoment.UPCOMING && event.startMs != null -> {
						PhoneAlarmButton(event.reminder, {
							actions.onEventReminder(item, event.startMs)
							Toast.makeText(context, if (event.reminder) alarmOff else alarmOn, Toast.LENGTH_SHORT).show()
						})
					}
					// Plain channels and live events get the dot, and any other event moment
					// leaves this slot empty.
					event == null || event.moment == EventMoment.LIVE -> {
						// Red "live" dot
						Box(
							Modifier
								.size(10.dp)
								.clip(RoundedCornerShape(5.dp))
								.background(Color(0xFFFF3B3B), RectangleShape)
						)
					}
				}
			}
		}
	}
}
