package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.EventBusy
import androidx.compose.material.icons.filled.WifiOff
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.mivizo.app.noche.R

@Composable
fun NZapOverlay(channels: List<Channel>, epgMap: Map<String, List<EpgProgram>>, index: Int) {
    // Una fila: anterior → (actual) → siguiente.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(NScrim)
            .padding(horizontal = 28.dp, vertical = 18.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        channels.forEachIndexed { i, c ->
            val now = index + i - 1
            Column(
                Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(12.dp))
                    .background(if (i == 1) NElevated else Color.Transparent)
                    .border(
                        if (i == 1) 2.dp else 1.dp,
                        if (i == 1) NCyan else NOutline,
                        RoundedCornerShape(12.dp),
                    )
                    .padding(horizontal = 10.dp, vertical = 8.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A blank logo gets a placeholder of the same 22.dp size, so the number next
                    // to it stays aligned across cards.
                    if (c.logo.isNotBlank()) {
                        AsyncImage(
                            model = c.logo,
                            contentDescription = null,
                            modifier = Modifier.size(22.dp),
                            contentScale = ContentScale.Fit,
                        )
                    } else {
                        Box(
                            Modifier
                                .size(22.dp)
                                .background(NPrimary, RoundedCornerShape(4.dp)),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text("▶", color = Color.Black, fontSize = 9.sp)
                        }
                    }
                    Spacer(Modifier.width(6.dp))
                    // Numbers are shown one-based, so the zero-based position now is shifted by
                    // one.
                    Text("${now + 1}", color = NSub, fontSize = 10.sp)
                }
                Text("${c.title}", style = NType.caption, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // The current or next programme may be missing for a channel, and its rows are
                // then left out. Cards can therefore differ in height.
                val nowProg = currentProgram(epgMap, c.id)
                if (nowProg != null) {
                    val frac = progressFraction(nowProg)
                    LinearProgressIndicator(
                        progress = { frac },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(2.dp),
                        color = NCyan,
                        trackColor = NOutline,
                    )
                    Text(
                        "${formatTime(nowProg.startMillis)} · ${nowProg.title}",
                        color = NSub,
                        fontSize = 10.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                val nextProg = nextProgram(epgMap, c.id)
                if (nextProg != null) {
                    Text(
                        "↳ ${formatTime(nextProg.startMillis)} ${nextProg.title}",
                        color = NSub,
                        fontSize = 10.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}

/* ─────────── Aviso de error de reproducción ─────────── */

/** Acciones del diálogo de error de reproducción. */
enum class PErrorAction { Retry, LastChannel, Report }

/**
 * <b>Error de reproducción</b> como diálogo centrado con su icono, título, pista,
 * fila de acciones y código de error.
 *   · [focusedIndex] = botón resaltado de [actions];
 *   · [expired] muestra el aviso de contenido caducado;
 *   · [showZapHint] muestra el aviso de canal y la pista para cambiar de canal.
 */
@Composable
fun BoxScope.NPlaybackError(
    errorCode: Int,
    showZapHint: Boolean,
    expired: Boolean,
    actions: List<PErrorAction>,
    focusedIndex: Int,
) {
    val ctx = LocalContext.current
    // La conexión se vuelve a comprobar cuando cambia el código de error.
    val isOnline = remember(errorCode) { online(ctx) }
    // Being offline wins over expired, and title and hint follow the same order. Here showZapHint
    // has no branch, so a channel error keeps the generic icon.
    val icon = when {
        !isOnline -> Icons.Filled.WifiOff
        expired  -> Icons.Filled.EventBusy
        else     -> Icons.Filled.ErrorOutline
    }
    val titleRes = when {
        !isOnline -> R.string.player_error_offline
        expired  -> R.string.player_error_expired
        showZapHint -> R.string.player_error_channel
        else -> R.string.player_error_title
    }
    val msgRes = when {
        !isOnline -> R.string.player_error_offline_hint
        expired  -> R.string.player_error_expired_hint
        showZapHint -> R.string.player_error_channel_hint
        else -> R.string.player_error_title_hint
    }
    // Labels keep the order of actions, so focusedIndex picks out the same entry in both lists.
    val labels = actions.map { stringResource(
        when (it) {
            PErrorAction.Retry -> R.string.player_error_retry
            PErrorAction.LastChannel -> R.string.player_menu_last_channel
            PErrorAction.Report -> R.string.player_error_report
        },
    )
    }
    val msgTitle = stringResource(titleRes)
    val msgHint = stringResource(msgRes)
    // A focusedIndex outside labels, such as -1 or labels.size, gives null here. Then no button is
    // announced, and no button in the row below is highlighted either.
    val focusedAnnounce = labels.getOrNull(focusedIndex)?.let { stringResource(R.string.a11y_button, it) }
    // Todo el diálogo se anuncia como una sola unidad de voz.
    val announce = spokenOf(msgTitle, msgHint, focusedAnnounce)
    Column(
        Modifier
            .align(Alignment.Center)
            .widthIn(max = 660.dp)
            .background(Color(0xD90A0A0F), RoundedCornerShape(16.dp))
            .spoken(announce, true)
            .padding(horizontal = 28.dp, vertical = 22.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(icon, null, Modifier.size(40.dp), tint = NSoon)
        Spacer(Modifier.height(10.dp))
        Text(stringResource(titleRes), style = NType.title, textAlign = TextAlign.Center)
        Spacer(Modifier.height(6.dp))
        Text(
            stringResource(msgRes),
            style = NType.body.copy(color = NMuted),
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(16.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Only the highlight changes here. Pressing a button is handled by whoever owns
            // focusedIndex.
            labels.forEachIndexed { i, label ->
                val focused = i == focusedIndex
                val shape = RoundedCornerShape(10.dp)
                // The clip comes first so that the rectangular background is cut to the rounded
                // shape. Moving it after background would leave square corners behind the border.
                Text(
                    label,
                    modifier = Modifier
                        .clip(shape)
                        .background(if (focused) NOutline else NElevated, RectangleShape)
                        .border(
                            if (focused) 3.dp else 1.dp,
                            if (focused) NCyan else NOutline,
                            shape,
                        )
                        .padding(horizontal = 18.dp, vertical = 10.dp),
                    maxLines = 1,
                    style = NType.label.copy(
                        color = NText,
                        fontWeight = FontWeight.SemiBold,
                    ),
                )
            }
        }
        Spacer(Modifier.height(12.dp))
        val code = stringResource(R.string.player_error_code, errorCode)
        val zapHint = if (showZapHint) {
            "  ·  " + stringResource(R.string.player_error_zap_hint)
        } else {
            ""
        }
        // The code and the hint share one line. A long hint is clipped, because the default
        // overflow is Clip, rather than wrapping.
        Text(text = code + zapHint, maxLines = 1, style = NType.caption)
    }
}
