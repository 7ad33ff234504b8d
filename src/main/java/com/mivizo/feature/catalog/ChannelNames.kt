package com.mivizo.feature.catalog

/**
 * Nombres de canal legibles. Quita prefijos de país ("CO|", "PT:"...) y, en
 * eventos con "vs", cambia el prefijo de idioma por una etiqueta al final
 * ("(Inglés)" para ENG/EN, "(Español)" para el resto).
 */
object ChannelNames {
    /**
     * Needs 2 or 3 capital letters then '|' or ':', e.g. "CO| Caracol" becomes "Caracol".
     */
    val COUNTRY_PREFIX = Regex("^\\s*[A-Z]{2,3}\\s*[|:]\\s*")
    /**
     * The lookahead requires a later "vs", so non-event titles keep their language prefix.
     */
    val LANG_PREFIX = Regex("^\\s*(ESP|SPA|ENG|EN|ES)\\s+(?=\\S.*\\bvs\\.?\\b)")

    fun clean(title: String): String {
        var name = title.trim()
        COUNTRY_PREFIX.find(name)?.let { m ->
            // → Solo si queda un nombre útil.
            val rest = name.substring(m.range.last + 1).trim()
            // A remainder under 2 characters keeps the full title.
            if (rest.length >= 2) name = rest
        }
        LANG_PREFIX.find(name)?.let { m ->
            val tag = m.groupValues[1].uppercase()
            val spanish = tag != "ENG" && tag != "EN"
            val rest = name.substring(m.range.last + 1).trim()
            if (rest.length >= 3) name = "$rest (${if (spanish) "Español" else "Inglés"})"
        }
        return name
    }
}
