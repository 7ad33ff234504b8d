package com.mivizo.feature.catalog

import com.mivizo.core.Category
import com.mivizo.core.ContentKind
import java.text.Normalizer

/**
 * Marcas conocidas en los nombres de categoría. Cada marca se asocia a su logo
 * y al nombre limpio a mostrar.
 */
object CategoryBrands {

    /** Regla de marca: id, patrón a buscar en el nombre, logo y si el logo es blanco. */
    class Rule(val id: String, pattern: String, val logo: String, val white: Boolean) {
        /**
         * Patterns are matched as written, with no case-insensitive flag, so they stay lowercase
         * to match the lowercased names built in match().
         */
        val regex = Regex(pattern)
    }

    // → Orden importa: las marcas más largas/específicas ganan al coincidir
    // ("hbo max" antes que "hbo").
    val RULES = listOf(
        Rule("netflix", "\\bnetflix\\b", "/wwemzKWzjKYJFfCeiB57q3r4Bcm.png", false),
        Rule("hbomax", "\\bhbo ?max\\b", "/nmU0UMDJB3dRRQSTUqawzF2Od1a.png", true),
        Rule("hbo", "\\bhbo\\b", "/tuomPhY2UtuPTqqFnKMVHvSb724.png", true),
        Rule("max", "\\bmax\\b", "/rAb4M1LjGpWASxpk6Va791A7Nkw.png", false),
        Rule("prime", "\\b(amazon|prime ?video|prime)\\b", "/w7HfLNm9CWwRmAMU58udl2L7We7.png", false),
        Rule("disneychannel", "\\bdisney ?channel\\b", "/9AxUB1RdRnm0r5ki8Thb69Jo9Ma.png", true),
        Rule("disney", "\\bdisney\\b", "/1edZOYAfoyZyZ3rklNSiUpXX30Q.png", true),
        Rule("apple", "\\bapple\\b", "/bngHRFi794mnMq34gfVcm9nDxN1.png", true),
        Rule("paramount", "\\bparamount\\b", "/fi83B1oztoS47xxcemFdPMhIzK.png", false),
        Rule("hulu", "\\bhulu\\b", "/pqUTCleNUiTLAVlelGxUgWn1ELh.png", false),
        Rule("fox", "\\bfox\\b", "/1DSpHrWyOORkL9N2QHX7Adt31mQ.png", true),
        Rule("amc", "\\bamc\\b", "/pmvRmATOCaDykE6JrVoeYxlFHw3.png", true),
        Rule("peacock", "\\bpeacock\\b", "/gIAcGTjKKr0KOHL5s4O36roJ8p7.png", true),
        Rule("showtime", "\\bshowtime\\b", "/257LvQnSLHJAWf6rtJjJbxRkJhL.png", false),
        Rule("starz", "\\bstarz\\b", "/qx3Y9LCaK4mq1ykFuDIfjshlo3U.png", false),
        Rule("cw", "\\b(the )?cw\\b", "/hEpcdJ4O6eitG9ADSnDXNUrlovS.png", false),
        Rule("nbc", "\\bnbc\\b", "/cm111bsDVlYaC1foL0itvEI4yLG.png", true),
        Rule("abc", "\\babc\\b", "/2uy2ZWcplrSObIyt4x0Y9rkG6qO.png", false),
        Rule("cbs", "\\bcbs\\b", "/wju8KhOUsR5y4bH9p3Jc50hhaLO.png", true),
        Rule("crunchyroll", "\\bcrunchyroll\\b", "/qqyXcZlJQKlRmAD1TCKV7mGLQlt.png", false),
        Rule("discoveryplus", "\\bdiscovery ?(\\+|plus)", "/1D1bS3Dyw4ScYnFWTlBOvJXC3nb.png", true),
        Rule("discovery", "\\bdiscovery\\b", "/tmttRFo2OiXQD0EHMxxlw8EzUuZ.png", true),
        Rule("history", "\\bhistory\\b", "/9fGgdJz17aBX7dOyfHJtsozB7bf.png", false),
        Rule("natgeo", "\\b(nat ?geo|national geographic)\\b", "/q9rPBG1rHbUjII1Qn98VG2v7cFa.png", true),
        Rule("cartoon", "\\bcartoon network\\b", "/c5OC6oVCg6QP4eqzW6XIq17CQjI.png", true),
        Rule("nick", "\\b(nickelodeon|nick)\\b", "/i0e7qsKhCcB6EJy0qvjhnFB2lgp.png", false),
        Rule("mtv", "\\bmtv\\b", "/w4qtv7xBkSVsbOQdSzjUjlyOuSr.png", true),
        Rule("comedycentral", "\\bcomedy central\\b", "/6ooPjtXufjsoskdJqj6pxuvHEno.png", true),
        Rule("bbc", "\\bbbc\\b", "/uJjcCg3O4DMEjM0xtno9OWFciRP.png", false),
        Rule("syfy", "\\bsyfy\\b", "/iYfrkobwDhTOFJ4AXYPSLIEeaAT.png", true),
        Rule("fx", "\\bfx\\b", "/aexGjtcs42DgRtZh7zOxayiry4J.png", true),
        Rule("tnt", "\\btnt\\b", "/6ISsKwa2XUhSC6oBtHZjYf6xFqv.png", true),
        Rule("usa", "\\busa network\\b", "/g1e0H0Ka97IG5SyInMXdJkHGKiH.png", false),
        Rule("aetv", "\\ba ?& ?e\\b", "/ptSTdU4GPNJ1M8UVEOtA0KgtuNk.png", true),
        Rule("lifetime", "\\blifetime\\b", "/kEeaVLcJ6L6jq3v5YlPcjQs9igm.png", false),
        Rule("cinemax", "\\bcinemax\\b", "/6mSHSquNpfLgDdv6VnOOvC5Uz2h.png", false),
        Rule("marvel", "\\bmarvel\\b", "/hUzeosd33nzE5MCNsZxCGEKTXaQ.png", false),
        Rule("dc", "\\bdc\\b", "/2Tc1P3Ac8M479naPp1kYT3izLS5.png", true),
        Rule("pixar", "\\bpixar\\b", "/1TjvGVDMYsj6JBxOAkUHpPEwLf7.png", true),
        Rule("dreamworks", "\\bdreamworks\\b", "/3BPX5VGBov8SDqTV7wC1L1xShAS.png", true),
        Rule("universal", "\\buniversal\\b", "/8lvHyhjr8oUKOOy2dKXoALWKdp0.png", true),
        Rule("warner", "\\bwarner\\b", "/zhD3hhtKB5qyv7ZeL4uLpNxgMVU.png", false),
        Rule("televisa", "\\btelevisa\\b", "/cpeCt1KrMkj2r27JPEx3SPgTCvJ.png", true),
        Rule("azteca", "\\b(tv )?azteca\\b", "/kqJuk6phgSj4DIXLFWvHVO0gcH4.png", false),
        Rule("telemundo", "\\btelemundo\\b", "/u4XmLMMAWxMOYeqHHJE7fPnA7jt.png", true),
        Rule("caracol", "\\bcaracol\\b", "/2fGXyHUZoNTLwrXOf6GImFYHeq4.png", false),
        Rule("vix", "\\bvix\\b", "/osAelnShU5bBUCd2Od0L6ExSuv4.png", false),
        Rule("sony", "\\bsony\\b", "/xAb1o9HrSvKBo9mnXC8fJKDNu00.png", true))

    // → Ruido habitual alrededor de la marca en nombres de categoría.
    val FILLER = setOf(
        "by", "de", "del", "la", "las", "los", "el", "en", "y", "tv", "plus",
        "video", "series", "serie", "originales", "original", "originals",
        "studios", "studio", "channel", "network", "pictures", "the")

    // → Categorías "Estrenos …" de películas: van al final de la lista.
    val PREMIERES = Regex("^\\s*estrenos?\\b")

    /** Identifica la marca de una categoría y devuelve su logo + nombre limpio. */
    fun match(name: String): CategoryBrand? {
        // NFD splits accented letters and dropping \p{Mn} removes the marks, e.g. "Películas"
        // becomes "peliculas"; '+' is kept here.
        val ascii = name
            .let { Normalizer.normalize(it, Normalizer.Form.NFD) }
            .replace("\\p{Mn}+".toRegex(), "").lowercase()
        // Same form plus '+' to space, collapsed spaces and trim, e.g. "  Disney+   Plus " becomes
        // "disney plus".
        val norm = name
            .let { Normalizer.normalize(it, Normalizer.Form.NFD) }
            .replace("\\p{Mn}+".toRegex(), "").lowercase()
            .replace('+', ' ').replace("\\s+".toRegex(), " ").trim()
        // → "discoveryplus" necesita el '+' que la forma normalizada reemplaza:
        // solo esa regla mira la forma sin normalizar.
        val rule = RULES.firstOrNull {
            (if (it.id == "discoveryplus") ascii else norm).contains(it.regex)
        } ?: return null
        val target = if (rule.id == "discoveryplus") ascii.replace('+', ' ') else norm
        // The clean name drops every brand match, splits on other characters, removes FILLER words
        // and capitalises the rest. "HBO Max Series Comedia" gives "Comedia"; "Netflix Originales"
        // gives an empty name.
        return CategoryBrand(
            rule.id,
            rule.logo,
            rule.regex.replace(target, " ")
                .split(Regex("[^a-z0-9ñ]+"))
                .filter { it.isNotEmpty() && it !in FILLER }
                .joinToString(" ") { it.replaceFirstChar { c -> c.uppercase() } },
            rule.white)
    }

    /**
     * Catálogo de películas: quita las categorías cuyo id está en [ghosts] y
     * acomoda las marcas conocidas ANTES de las etiquetas desconocidas, con la
     * fila sintética "Estrenos" (solo si [ghosts] no está vacío) tras las 3
     * primeras marcas. Las categorías "Estrenos …" van al final.
     */
    fun movieChips(
        categories: List<Category>,
        ghosts: LinkedHashSet<String>,
        premiereLabel: String,
    ): List<Category> {
        val real = categories.filter { it.id !in ghosts }
        // Premiere categories are split off before brand matching, so they go last even when they
        // name a brand.
        val (trailing, known) = real.partition { PREMIERES.containsMatchIn(it.name) }
        // Partition keeps the input order inside each group.
        val (integrated, unknown) = known.partition { match(it.name) != null }
        val synthetic = when {
            ghosts.isNotEmpty() -> listOf(
                Category("\u0001sunset:estrenos", premiereLabel, ContentKind.MOVIE))
            else -> emptyList()
        }
        // With ghosts [X] and brands A,B,C,D, unknown U, premiere E, this gives
        // A,B,C,synthetic,D,U,E. With fewer than 3 brands the synthetic row follows all of them.
        return integrated.take(3) + synthetic + integrated.drop(3) + unknown + trailing
    }
}
