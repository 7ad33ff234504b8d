/*
 * Draws one home-row card as a full-size box that stacks its layers in a fixed order: a
 * brand-colored background, then live-event content or artwork, then corner badges, a bottom
 * gradient strip and a favorite mark. Every display choice is an immutable constructor value, and
 * invoke reads them together with the focus flag, so showing new data means building a new card.
 * Live cards show event art or a logo, a tag or live badge, and an optional reminder bell. Other
 * cards stack artwork over a placeholder and may show a tag. Later children in the box paint over
 * earlier ones.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.mivizo.core.CatalogItem
import com.mivizo.core.Progress

// ── Cartão da página inicial ─────────────────────────────────────────────────
internal class NeonTvUiKtNHomeCard2(
    private val item: CatalogItem,
    private val live: Boolean,
    private val event: EventBrand?,
    private val eventHome: String?,
    private val eventAway: String?,
    private val score: LiveScore?,
    private val tag: String?,
    private val startsIn: Int?,
    private val reminder: Boolean,
    private val hasArt: Boolean,
    private val artUrl: String?,
    private val caption: Boolean,
    private val resume: ResumeInfo?,
    private val favorite: Boolean,
    private val title: String,
) {
    /**
     * Focus only changes the title color of live cards. Every other branch depends on the
     * constructor values alone.
     */
    @Composable
    operator fun invoke(scope: BoxScope, focused: Boolean) {
        // clearAndSetSemantics with an empty block removes the semantics of all children, so
        // accessibility services see none of the texts or icons drawn below.
        Box(
            modifier = Modifier
                .fillMaxSize()
                // Fundo da marca atrás de qualquer imagem (arte, ao vivo ou placeholder).
                .background(brandBrush(item.key))
                .clearAndSetSemantics { },
        ) {
            // In the live branch, the main picture is event art when an event brand is known, and
            // the item's logo otherwise.
            if (live) {
                if (event != null) {
                    NEventArt(
                        event,
                        Modifier.fillMaxSize(),
                        62.dp,
                        40.sp,
                        150.dp,
                        // Folga para a faixa escura inferior.
                        PaddingValues(bottom = 36.dp),
                        eventHome,
                        eventAway,
                        score,
                    )
                } else {
                    // The 44 dp bottom padding equals the height of the strip when it shows the
                    // title, which keeps the logo above that strip.
                    NLogo(
                        item.imageUrl,
                        item.title,
                        Modifier
                            .fillMaxSize()
                            .padding(start = 36.dp, top = 14.dp, end = 36.dp, bottom = 44.dp),
                        26.sp,
                    )
                }
                // This is non-null only when a score exists and the phase for its sport, status
                // and progress is a ScorePhase.Minute. Any other phase gives null. A missing event
                // falls back to EventSport.GENERIC. For example, minute 67 becomes the badge text
                // "67'".
                val livePhase = score?.let {
                    LiveScores.phase(
                        event?.sport ?: EventSport.GENERIC,
                        it.status,
                        it.progress,
                    ) as? ScorePhase.Minute
                }
                // A tag takes the top-right corner in place of the live badge, so the tag and the
                // badge never show together.
                if (tag != null) {
                    Text(
                        text = tag,
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(8.dp)
                            .clip(RoundedCornerShape(3.dp))
                            .background(NCyan)
                            .padding(horizontal = 5.dp, vertical = 1.dp),
                        color = NInk,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 15.sp,
                        softWrap = false,
                        maxLines = 1,
                    )
                } else {
                    // The badge receives whether a start countdown exists, the score, the optional
                    // minute text and startsIn. With no minute phase, the minute text is null.
                    NLiveBadge(
                        LiveScores.moment(startsIn != null, score),
                        11.sp,
                        3.dp,
                        5.dp,
                        1.dp,
                        Modifier
                            .align(Alignment.TopEnd)
                            .padding(8.dp),
                        livePhase?.let { "${it.minute}'" },
                        startsIn,
                        true,
                    )
                }
                // Sino de lembrete: confirma a marcação.
                if (reminder && startsIn != null) {
                    // The 30 dp top padding places the bell below the tag or badge in the same
                    // corner. The bell needs both the reminder flag and a startsIn value.
                    Icon(
                        imageVector = Icons.Rounded.Notifications,
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(top = 30.dp, end = 8.dp)
                            .size(20.dp)
                            .background(NSoon, CircleShape)
                            .padding(3.dp),
                        tint = NInk,
                    )
                }
            } else {
                // The placeholder is drawn first so it shows under the image wherever the image
                // paints nothing. When hasArt is false, it is the only picture.
                NArtPlaceholder(item.title, Modifier.fillMaxSize())
                // Crop with TopCenter alignment fills the card and keeps the top of the artwork,
                // trimming from the bottom and sides.
                if (hasArt) {
                    AsyncImage(
                        model = artUrl,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        alignment = Alignment.TopCenter,
                        contentScale = ContentScale.Crop,
                    )
                }
                // Outside live mode the tag sits top-left with 6 dp horizontal padding instead of
                // 5 dp, so the top-right corner stays free for the favorite mark.
                if (tag != null) {
                    val showTag = tag
                    Text(
                        text = showTag,
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .padding(8.dp)
                            .clip(RoundedCornerShape(3.dp))
                            .background(NCyan)
                            .padding(horizontal = 6.dp, vertical = 1.dp),
                        color = NInk,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 15.sp,
                        softWrap = false,
                        maxLines = 1,
                    )
                }
            }

            // Faixa inferior: nome e/ou barra de progresso sobre um degradê.
            val showText = !hasArt || caption
            // This is null when there is no resume info. Otherwise the value from
            // Progress.fraction feeds the bar.
            val progress = resume?.let { Progress.fraction(it.progress) }
            // The strip shows the title when hasArt is false or caption is true, and a bar when
            // progress exists. For example, hasArt true, caption false and resume info give a 22
            // dp bar-only strip. hasArt false with no resume gives a 44 dp title-only strip.
            if (showText || progress != null) {
                // The gradient runs from fully transparent ink at the top, through 0.72 alpha at
                // 30%, to 0.96 alpha at the bottom, which darkens the picture behind the text.
                // Arrangement.Bottom pins the title and the bar to the strip's lower edge.
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .height(if (showText) 44.dp else 22.dp)
                        .background(
                            Brush.verticalGradient(
                                0f to NInk.copy(alpha = 0f),
                                0.30f to NInk.copy(alpha = 0.72f),
                                1f to NInk.copy(alpha = 0.96f),
                            ),
                        )
                        .padding(horizontal = 10.dp, vertical = 7.dp),
                    verticalArrangement = Arrangement.Bottom,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The title is a single line, ellipsized when too long. It turns cyan only on
                    // a focused live card.
                    if (showText) {
                        Text(
                            text = title,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = NType.label.copy(
                                color = if (live && focused) NCyan else NText,
                                fontSize = 15.sp,
                                lineHeight = 19.sp,
                            ),
                        )
                    }
                    if (progress != null) {
                        NProgressBar(
                            progress,
                            Modifier
                                .fillMaxWidth()
                                .padding(top = 3.dp),
                            4.dp,
                        )
                    }
                }
            }
            // The favorite mark is drawn last, so it paints above every earlier layer at the
            // top-right.
            if (favorite) {
                NListMark(Modifier.align(Alignment.TopEnd).padding(7.dp))
            }
        }
    }
}
