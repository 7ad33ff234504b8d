/*
 * Provides the shared Compose building blocks for the catalog screens, such as buttons, text
 * slots, placeholders, search, chips, headings, notices, artwork and navigation icons. Callers
 * pass data in as parameters or through SunsetUiState. User input goes back out only through the
 * given callbacks or SunsetActions. The only state kept here is small and remembered locally, such
 * as a button's focus flag, an icon's drawer, the filtered category list, the loading pulse, and
 * the dialog's open flag, which the caller owns. Larger pieces are built from smaller ones. For
 * example, EmptyState reuses BrandButton, CategoryChips reuses CategoryChip, and text slot 8
 * reuses ErrorNotice.
 */
package com.mivizo.feature.catalog

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ErrorOutline
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.LocalContentColor
import com.mivizo.app.noche.R
import com.mivizo.core.AdultContent
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind

// The parts both UIs share, in the phone palette (SunsetTheme.kt). With isTv they grow and the
// focused one gets a white edge, since the D-pad needs to see where it is.

/** The app's button: magenta, or outlined in cyan when [secondary]. */
@Composable
fun BrandButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isTv: Boolean = false,
    secondary: Boolean = false,
    enabled: Boolean = true,
) {
    // The focus flag is remembered per button instance and set only by the onFocusChanged modifier
    // below, so it follows D-pad or keyboard focus rather than touch.
    var focused by remember { mutableStateOf(false) }
    // The branches are checked in order, so focus wins. A focused secondary button shows the white
    // edge, not its cyan outline, and an unfocused primary button has no border at all.
    val edge = when {
        focused -> BorderStroke(if (isTv) 3.dp else 2.dp, Color.White)
        secondary -> BorderStroke(1.5.dp, Cyan)
        else -> null
    }
    // The minimum height is 52 dp on TV and 44 dp on the phone. The content can make the button
    // taller but never shorter. When disabled, the fill turns Outline and the text Muted, whatever
    // secondary says.
    Button(
        onClick = onClick,
        modifier = modifier.heightIn(min = if (isTv) 52.dp else 44.dp).onFocusChanged { focused = it.isFocused },
        enabled = enabled,
        shape = RoundedCornerShape(if (isTv) 14.dp else 12.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (secondary) Color.Transparent else Magenta,
            contentColor = Color.White,
            disabledContainerColor = Outline,
            disabledContentColor = Muted,
        ),
        border = edge,
        contentPadding = PaddingValues(horizontal = if (isTv) 22.dp else 18.dp),
    ) {
        // A long label is kept to one line and cut with an ellipsis, so the button height never
        // grows with the text.
        Text(
            text, fontSize = if (isTv) 16.sp else 14.sp, fontWeight = FontWeight.SemiBold,
            maxLines = 1, overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * The text-only slots that share BrandButton's content lambda (SunsetAppUiKtBrandButton2.kt):
 * 0 a button label, 1 "nothing found" for a request search, 2 the about panel (version and
 * attributions), 3 and 4 a bold heading, 5 a label in the surface's content colour, 8 an error
 * notice, 9 the renewal banner, any other a plain text.
 */
@Composable
fun BrandButton(text: String, classId: Int) {
    // Any classId without a branch here, such as 6, 7 or a negative value, falls through to the
    // plain Text at the end.
    when (classId) {
        0 -> Text(text, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
        // The text is trimmed before it goes into the resource string, so a query typed as "  rain
        // " is shown as "rain".
        1 -> Text(stringResource(R.string.requests_none, text.trim()), style = NType.body.copy(color = NMuted))
        2 -> Column(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(NPanel).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Without a version the plain product name is shown.
            val version = if (text.isBlank()) "Sunset para Fire TV" else stringResource(R.string.about_version, text)
            // Only this first line gets the NText colour and medium weight. The two attribution
            // lines keep the plain caption style.
            Text(version, style = NType.caption.copy(color = NText, fontWeight = FontWeight.Medium))
            Text(stringResource(R.string.tmdb_attribution), style = NType.caption)
            Text(stringResource(R.string.sportsdb_attribution), style = NType.caption)
        }
        // Slots 3 and 4 render identically, as an 18 sp bold line with 8 dp above and below.
        3, 4 -> Text(text, Modifier.padding(vertical = 8.dp), fontSize = 18.sp, fontWeight = FontWeight.Bold)
        // The colour is read from the TV Material content-colour local, so it follows whichever
        // TV-material container encloses this slot.
        5 -> Text(text, color = LocalContentColor.current, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        // Slot 8 uses ErrorNotice with its default modifier, so the caller cannot add padding
        // through this overload.
        8 -> ErrorNotice(text)
        // The banner is inset 18 dp on each side and clipped to 14 dp corners, and the clip also
        // rounds the accent bar at its start.
        9 -> Row(
            Modifier.padding(horizontal = 18.dp).fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(Panel),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Accent bar at the start of the row.
            Box(Modifier.width(4.dp).height(48.dp).background(Magenta))
            // There is no maxLines, so a long renewal message wraps and makes the row taller than
            // the 48 dp accent bar.
            Text(text, Modifier.padding(horizontal = 14.dp, vertical = 10.dp), color = Color.White, fontSize = 14.sp, lineHeight = 19.sp)
        }
        else -> Text(text)
    }
}

/** A page with nothing to show: title, hint and, with [onAction], a button to try again. */
@Composable
fun EmptyState(titleRes: Int, messageRes: Int, onAction: (() -> Unit)? = null, isTv: Boolean = false) {
    // TV gets 64 dp of vertical padding against 48 dp on the phone, with 32 dp on each side in
    // both cases.
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 32.dp, vertical = if (isTv) 64.dp else 48.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The heading semantics let screen readers jump to the title as a heading.
        Text(
            stringResource(titleRes), Modifier.semantics { heading() }, color = Color.White,
            fontSize = if (isTv) 24.sp else 19.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center,
        )
        // The hint is centred like the title and uses 17 sp on TV or 14 sp on the phone.
        Text(stringResource(messageRes), color = Muted, fontSize = if (isTv) 17.sp else 14.sp, textAlign = TextAlign.Center)
        // With no onAction there is nothing to retry, so only the title and hint are shown.
        if (onAction != null) {
            // isTv is passed positionally into BrandButton's fourth parameter, so the retry button
            // grows on TV just as the texts do.
            BrandButton(stringResource(R.string.home_vod_missing_retry), onAction, Modifier.padding(top = 6.dp), isTv)
        }
    }
}

/** The search box: a clear button shows once something is typed. */
@Composable
fun SearchField(
    query: String,
    onQueryChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = stringResource(R.string.search_hint),
) {
    // The field keeps no text of its own. Every keystroke and the clear button go through
    // onQueryChange, so the caller's query is the only source of the shown value.
    OutlinedTextField(
        value = query,
        onValueChange = onQueryChange,
        modifier = modifier.fillMaxWidth(),
        singleLine = true,
        placeholder = { Text(placeholder, color = Muted, fontSize = 14.sp) },
        leadingIcon = { SearchIcon() },
        trailingIcon = if (query.isEmpty()) null else {
            { TextButton(onClick = { onQueryChange("") }) { ClearButtonText() } }
        },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        shape = RoundedCornerShape(14.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = Color.White, unfocusedTextColor = Color.White, cursorColor = Cyan,
            focusedBorderColor = Cyan, unfocusedBorderColor = Outline,
            focusedContainerColor = Panel, unfocusedContainerColor = Panel,
        ),
    )
}

/** A filter chip; cyan when [selected]. */
@Composable
fun CategoryChip(label: String, selected: Boolean, onClick: () -> Unit) {
    // RoundedCornerShape(50) is a percentage, which rounds the ends fully into a pill. A selected
    // chip shows Ink text on Cyan, and its border turns cyan too, so the edge merges with the
    // fill.
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = { Text(label, maxLines = 1, overflow = TextOverflow.Ellipsis) },
        shape = RoundedCornerShape(50),
        colors = FilterChipDefaults.filterChipColors(
            containerColor = Panel, labelColor = Color.White,
            selectedContainerColor = Cyan, selectedLabelColor = Ink,
        ),
        border = FilterChipDefaults.filterChipBorder(
            enabled = true, selected = selected, borderColor = Outline, selectedBorderColor = Cyan,
        ),
    )
}

/** A page heading with a muted line under it. */
@Composable
fun Heading(title: String, subtitle: String, modifier: Modifier = Modifier, isTv: Boolean = false) {
    // The title carries heading semantics and is 28 sp on TV or 22 sp on the phone. The subtitle
    // is muted, 4 dp below.
    Column(modifier.padding(vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(
            title, Modifier.semantics { heading() }, color = Color.White,
            fontSize = if (isTv) 28.sp else 22.sp, fontWeight = FontWeight.Bold,
        )
        // Unlike the title, the subtitle has no line limit, so it wraps.
        Text(subtitle, color = Muted, fontSize = if (isTv) 16.sp else 14.sp)
    }
}

/** An error line in magenta with its mark. */
@Composable
fun ErrorNotice(text: String, modifier: Modifier = Modifier) {
    // The background is magenta at 14 % alpha behind white text, which keeps the notice tinted
    // without hiding the text.
    Row(
        modifier
            .clip(RoundedCornerShape(10.dp))
            .background(Magenta.copy(alpha = 0.14f))
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has a null content description, so screen readers announce only the message.
        Icon(Icons.Rounded.ErrorOutline, null, Modifier.size(18.dp), tint = Magenta)
        Text(text, color = Color.White, fontSize = 14.sp)
    }
}

/** An item's picture: a channel's logo on its brand tile, otherwise the poster. */
@Composable
fun Artwork(item: CatalogItem, modifier: Modifier) {
    // Live channels show their logo centred on a tile painted with brandBrush of the item key,
    // inset 6 dp. Every other kind uses the 2:3 poster, which falls back to the backdrop URL.
    if (item.kind == ContentKind.LIVE) {
        Box(modifier.background(brandBrush(item.key)), contentAlignment = Alignment.Center) {
            NLogo(item.imageUrl, item.title, Modifier.fillMaxSize().padding(6.dp))
        }
    } else {
        NArt(item.imageUrl, 2f / 3f, modifier, fallbackUrl = item.backdropUrl, title = item.title)
    }
}

/** A small coloured label. */
@Composable
fun Tag(text: String, color: Color) {
    // The pill background is the label's own colour at 16 % alpha. A Cyan tag therefore has cyan
    // text on a faint cyan fill.
    Text(
        text,
        Modifier.clip(RoundedCornerShape(6.dp)).background(color.copy(alpha = 0.16f)).padding(horizontal = 8.dp, vertical = 3.dp),
        color = color, fontSize = 11.sp, fontWeight = FontWeight.Bold, maxLines = 1,
    )
}

/** Pulsing placeholder cards while the catalog loads. */
@Composable
fun LoadingCards(isTv: Boolean) {
    // The transition runs for as long as this composable stays in the composition, and it stops
    // once the real content replaces it.
    val pulse = rememberInfiniteTransition(label = "loading-cards")
    // The alpha eases from 0.35 to 0.8 in 700 ms, then back again, so one full pulse takes 1.4 s.
    val fade by pulse.animateFloat(0.35f, 0.8f, infiniteRepeatable(tween(700), RepeatMode.Reverse), label = "loading-alpha")
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The number of cards is fixed at four, each 150 dp tall on TV or 96 dp on the phone, and
        // it does not depend on how much content is coming.
        repeat(4) {
            Box(
                Modifier.fillMaxWidth().height(if (isTv) 150.dp else 96.dp).alpha(fade)
                    .clip(RoundedCornerShape(14.dp)).background(Panel),
            )
        }
    }
}

/** A vector icon of the nav rail; cyan when [selected]. */
@Composable
fun NeonVectorIcon(icon: ImageVector, size: Dp, selected: Boolean, modifier: Modifier = Modifier) =
    Icon(icon, null, modifier.size(size), tint = if (selected) Cyan else Muted)

/** A drawable icon of the nav rail; faded when not [selected]. */
@Composable
fun NavIcon(iconRes: Int, label: String, size: Dp, selected: Boolean, modifier: Modifier = Modifier) =
    Image(
        painterResource(iconRes), label.ifEmpty { null }, modifier.size(size),
        alpha = if (selected) 1f else 0.6f,
    )

/** A section's line icon (SectionIconDrawer); cyan when [selected]. */
@Composable
fun NavIcon(section: SunsetSection, label: String, size: Dp, selected: Boolean, modifier: Modifier = Modifier) {
    // Unselected icons draw in Muted and selected ones in Cyan.
    val color = if (selected) Cyan else Muted
    // The drawer is rebuilt only when the section or colour changes, so toggling selection creates
    // one new drawer, and other recompositions reuse it.
    val drawer = remember(section, color) { SectionIconDrawer(section, color) }
    // An empty label sets no content description, so the icon stays silent for accessibility.
    Canvas(modifier.size(size).semantics { if (label.isNotEmpty()) contentDescription = label }) { drawer(this) }
}

/**
 * The category filter of a browse page: "all", then the categories of the section's kind (the
 * adult ones only in the adult section).
 */
@Composable
fun CategoryChips(state: SunsetUiState, actions: SunsetActions, isTv: Boolean) {
    // The filtered list is cached until the category list or the section changes, so picking a
    // chip does not refilter.
    val categories = remember(state.categories, state.section) {
        // Sections other than these four map to no kind at all.
        val kind = when (state.section) {
            SunsetSection.LIVE, SunsetSection.SPORTS -> ContentKind.LIVE
            SunsetSection.MOVIES -> ContentKind.MOVIE
            SunsetSection.SERIES -> ContentKind.SERIES
            else -> null
        }
        // In the adult section, every adult-named category passes whatever its kind. Elsewhere, a
        // category needs the section's kind and a non-adult name. For example, in MOVIES, an
        // adult-named MOVIE category is dropped, and a SERIES category is dropped too.
        val adult = state.section == SunsetSection.ADULT
        state.categories.filter { (adult || it.kind == kind) && AdultContent.isAdultCategory(it.name) == adult }
    }
    LazyRow(
        Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 18.dp, vertical = if (isTv) 10.dp else 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The fixed "all" entry stays first and is selected while no category id is set. Tapping
        // it clears the filter with null.
        item(key = "all") {
            CategoryChip(stringResource(R.string.all_categories), state.categoryId == null) { actions.onCategory(null) }
        }
        // Items are keyed by category id, so the ids must be unique within the list for the lazy
        // row.
        items(categories, key = { it.id }) { category ->
            CategoryChip(category.name, state.categoryId == category.id) { actions.onCategory(category.id) }
        }
    }
}

/** Asks before clearing the history while [rows] is true; confirming clears it through the actions. */
@Composable
fun ConfirmDialog(actions: SunsetActions, rows: MutableState<Boolean>) {
    // While the flag is false, nothing is composed. The caller opens the dialog by setting it to
    // true.
    if (!rows.value) return
    // The dialog's window composes with the system's language: its texts get the app's back.
    val context = LocalContext.current
    // Both the context and the configuration are captured here, in the app's composition, before
    // the dialog window starts its own.
    val configuration = LocalConfiguration.current
    val inAppLanguage: @Composable (@Composable () -> Unit) -> Unit =
        { CompositionLocalProvider(LocalContext provides context, LocalConfiguration provides configuration, content = it) }
    // Dismissing by tapping outside or pressing back only lowers the flag, and the history is left
    // untouched.
    AlertDialog(
        onDismissRequest = { rows.value = false },
        confirmButton = {
            TextButton(onClick = {
                // Closed before clearing, so the dialog is gone when the history empties.
                rows.value = false
                actions.onClearHistory()
            }) { inAppLanguage { ConfirmButtonText() } }
        },
        dismissButton = { TextButton(onClick = { rows.value = false }) { inAppLanguage { CancelButtonText() } } },
        title = { inAppLanguage { ClearHistoryLabel() } },
        text = { inAppLanguage { ClearHistoryConfirmLabel() } },
        containerColor = Panel,
        titleContentColor = Color.White,
        textContentColor = Muted,
    )
}
