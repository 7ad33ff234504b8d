package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import java.util.HashMap
import java.util.TimeZone

/**
 * Verdadeiro para canal ao vivo, fora de [seen], cujo evento detectado começou há 5 h ou mais,
 * o que conta como evento terminado. Evento sem horário detectável dá falso.
 */
class LiveEndedFilter(
    private val seen: Set<String>,
    private val categoryNames: HashMap<String, String>,
    private val nowMs: Long,
    private val zone: java.util.TimeZone,
) : Function1<CatalogItem, Boolean> {
    override fun invoke(item: CatalogItem): Boolean {
        // Live items whose key is in seen never count as ended, whatever their start time.
        if (item.kind != ContentKind.LIVE || item.key in this.seen) return false
        val start = HomeRows.eventStartMs(
            item.title,
            this.categoryNames[item.categoryId],
            item.addedSeconds,
            this.zone,
            this.nowMs
        )
        if (start == null) {
            return false
        } else {
            // Five hours is 18,000,000 ms, so an event starting at 20:00 counts as ended from
            // 01:00 onward, inclusive.
            return nowMs >= start + 5L * 3_600_000L
        }
    }
}
