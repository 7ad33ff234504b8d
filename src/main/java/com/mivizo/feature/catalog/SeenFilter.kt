package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import java.util.LinkedHashSet

/**
 * Modo 0: filmes e séries cuja chave não está em [seen], sem CAM.
 * Demais modos: título sem tag de idioma, aparado e em minúsculas, fora de [seen].
 */
class SeenFilter(
    private val seen: LinkedHashSet<String>,
    private val mode: Int,
) : Function1<CatalogItem, Boolean> {
    override fun invoke(item: CatalogItem): Boolean {
        when (this.mode) {
            0 -> {
                // Live and any other kind never pass this mode, even when unseen.
                if (item.kind != ContentKind.MOVIE && item.kind != ContentKind.SERIES) {
                    return false
                }
                return item.key !in this.seen && !HomeRows.CAM.containsMatchIn(item.title)
            }
            else -> {
                // Same key as callback modes 4 and 5: tag removed, trimmed, lowercased. Titles
                // differing only in those respects compare equal.
                val key = HomeRows.LANG_TAG.replace(item.title, "").trim().lowercase()
                return key !in this.seen
            }
        }
    }
}
