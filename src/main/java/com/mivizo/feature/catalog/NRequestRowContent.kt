/*
 * Draws one row of the requests list: a poster over a brand gradient, a title, a detail line, a
 * rejection reason for the owner, and a status label or button on the right. The mine, extra and
 * sending flags are fixed when the object is built, and focus arrives with each invoke call. Those
 * flags combine with fields of the RequestTitle to decide which details appear and which status
 * branch is drawn. The right-hand branch is the first match in an ordered when.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.mivizo.app.noche.R

/**
 * Contenido de una fila del listado de peticiones, consciente del estado
 * enfocado: póster, título, detalles (tipo · año · pregunta · votos ·
 * solicitante) y a la derecha el estado de la petición.
 */
internal class NRequestRowContent(
    private val title: RequestTitle,
    private val mine: Boolean,
    private val extra: Boolean,
    private val sending: Boolean,
) {
    /**
     * Called as content(boxScope, focused), so the BoxScope receiver comes in as a parameter and
     * focus is decided by the caller.
     */
    @Composable
    operator fun invoke(
        boxScope: BoxScope,
        focused: Boolean,
    ) {
        // The Row is placed inside the caller's box and fills its whole size. Focus only swaps the
        // background between NElevated and transparent.
        boxScope.apply {
            Row(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .background(if (focused) NElevated else Color.Transparent)
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                // The poster slot is 42×63dp, a 2:3 ratio, clipped to 6dp corners. The
                // brandBrush(title.key) gradient sits behind the image and is the only thing shown
                // when poster is null.
                Box(
                    modifier =
                        Modifier
                            .size(width = 42.dp, height = 63.dp)
                            .clip(RoundedCornerShape(6.dp))
                            .background(brandBrush(title.key)),
                ) {
                    // Crop scales the image to fill the slot and cuts off what overflows, so
                    // posters of any ratio keep the row's fixed size.
                    title.poster?.let { poster ->
                        AsyncImage(
                            model = poster,
                            contentDescription = null,
                            contentScale = ContentScale.Crop,
                            modifier = Modifier.fillMaxSize(),
                        )
                    }
                }
                // weight(1f) gives the text column the width left between the poster and the
                // status.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = title.title,
                        style = NType.label,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // Only the exact value "tv" maps to the series label. Any other kind,
                    // including an unexpected one, is shown as a movie.
                    val kindLabel =
                        stringResource(
                            if (title.kind == "tv") {
                                R.string.requests_kind_series
                            } else {
                                R.string.requests_kind_movie
                            },
                        )
                    // The ask label only appears when extra is set. title.ask.label is used as a
                    // string resource id.
                    val askLabel = if (extra) stringResource(title.ask.label) else null
                    // A vote count of zero or less gives no text. Exactly 1 uses the singular
                    // string, and for example 5 uses requests_votes formatted with 5.
                    val votes =
                        if (title.votes > 0) {
                            if (title.votes ==
                                1
                            ) {
                                stringResource(R.string.requests_vote_one)
                            } else {
                                stringResource(R.string.requests_votes, title.votes)
                            }
                        } else {
                            null
                        }
                    // The other user's name is shown only when the row is neither mine nor extra,
                    // and is also absent when title.otherName is null.
                    val otherName = title.otherName.takeIf { !mine && !extra }
                    val ink = NText.copy(alpha = 0.86f)
                    // listOfNotNull drops the missing parts, so no separators are doubled.
                    // kindLabel is never null, so the name appended after " · " always follows
                    // some text and is drawn in the brighter ink color.
                    Text(
                        text =
                            buildAnnotatedString {
                                append(
                                    listOfNotNull(
                                        kindLabel,
                                        title.year?.toString(),
                                        askLabel,
                                        votes,
                                    ).joinToString(" · "),
                                )
                                if (otherName != null) {
                                    append(" · ")
                                    withStyle(SpanStyle(color = ink)) { append(otherName) }
                                }
                            },
                        style = NType.caption,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // Motivo del rechazo, visible solo para el dueño.
                    if (mine && title.rejected) {
                        // A null reason is replaced by a dash, so the formatted string always gets
                        // an argument.
                        Text(
                            text = stringResource(R.string.requests_rejected_reason, title.reason ?: "—"),
                            style = NType.caption.copy(color = Color(0xFFFF8A8A)),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
                when {
                    // The when picks the first true branch, so order decides the label. For
                    // example, an own request that is rejected but also has inCatalogKey, with
                    // extra off, shows the watch label here rather than the rejected label. The
                    // reason line above still appears because it is checked separately.
                    mine && !extra && title.inCatalogKey != null ->
                        Text(
                            text = stringResource(R.string.requests_arrived_watch),
                            style = NType.caption.copy(color = Color(0xFF2EE59D), fontWeight = FontWeight.Bold),
                        )
                    // An arrived request that asked for EPISODES reads as updated. Any other ask
                    // reads as uploaded.
                    mine && title.arrived ->
                        Text(
                            text =
                                stringResource(
                                    if (title.ask ==
                                        RequestAsk.EPISODES
                                    ) {
                                        R.string.requests_updated
                                    } else {
                                        R.string.requests_uploaded
                                    },
                                ),
                            style = NType.caption.copy(color = Color(0xFF2EE59D), fontWeight = FontWeight.Bold),
                        )
                    // This branch is reached only when the own request is neither watchable from
                    // the catalog nor arrived.
                    mine && title.rejected ->
                        Text(
                            text = stringResource(R.string.requests_rejected),
                            style = NType.caption.copy(color = Color(0xFFFF8A8A), fontWeight = FontWeight.Bold),
                        )
                    // Petición propia aún pendiente.
                    mine ->
                        Text(
                            text = stringResource(R.string.requests_waiting),
                            style = NType.caption,
                        )
                    // Other users' rows reach this point only after every mine branch has been
                    // passed. A title already in the catalog shows a cyan label instead of any
                    // request action, unless extra is set.
                    !extra && title.inCatalogKey != null ->
                        Text(
                            text = stringResource(R.string.requests_in_catalog),
                            style =
                                NType.caption.copy(
                                    color = NCyan,
                                    fontWeight = FontWeight.Bold,
                                    letterSpacing = 1.sp,
                                ),
                        )
                    // Envío en curso.
                    sending ->
                        Text(
                            text = stringResource(R.string.requests_sending),
                            style = NType.caption,
                        )
                    // sending is checked first, so a row that is being sent shows the sending text
                    // even if requested is already true. A row matching no branch gets the magenta
                    // ask button.
                    title.requested ->
                        Text(
                            text = stringResource(R.string.requests_requested),
                            style = NType.caption.copy(color = NText, fontWeight = FontWeight.SemiBold),
                            modifier =
                                Modifier
                                    .border(1.dp, NOutline, RoundedCornerShape(8.dp))
                                    .padding(horizontal = 12.dp, vertical = 6.dp),
                        )
                    else ->
                        Text(
                            text = stringResource(R.string.requests_ask),
                            style = NType.caption.copy(color = Color.White, fontWeight = FontWeight.Bold),
                            modifier =
                                Modifier
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(NMagentaDeep)
                                    .padding(horizontal = 14.dp, vertical = 6.dp),
                        )
                }
            }
        }
    }
}
