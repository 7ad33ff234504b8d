package com.mivizo.player

import java.text.Normalizer
import java.util.Locale

// Builds display names for tracks from their language tag, label and
// channel count.
internal object TrackNames {
  // Language subtags that name no actual language; such tags are ignored.
  val NO_LANGUAGE = setOf("und", "unk", "zxx", "mul", "mis", "qaa")

  /**
   * Trims, turns underscores into hyphens and keeps the original case. Returns null for null,
   * malformed or no-language tags: " pt_BR " gives "pt-BR", while "und-US" gives null.
   */
  fun languageTag(raw: String?): String? {
    val tag = raw?.trim()?.replace('_', '-')
    if (tag == null || !TAG.matches(tag)) return null
    val subtag = tag.substringBefore('-').lowercase(Locale.ROOT)
    return if (subtag in NO_LANGUAGE) null else tag
  }

  // Returns one display name per track: language and label first, then the
  // channel layout and finally the position where names would still repeat.
  fun names(
    entries: ArrayList<TrackInfo>,
    uiLanguage: String,
    closedCaptions: String,
    fallback: (Int) -> String
  ): ArrayList<String> {
    // Any UI language other than "en" gets Spanish display names.
    val name = Locale.forLanguageTag(if (uiLanguage == "en") "en" else "es")
    val plain = ArrayList<String>(entries.size)
    entries.forEachIndexed { index, track ->
      val language = languageTag(track.language)
      val lang = language?.let { tag ->
        val loc = Locale.forLanguageTag(tag)
        // When the locale has no display name, or only echoes its code, the upper-cased primary
        // subtag is shown.
        val language = loc.getDisplayLanguage(name)
          .trim()
          .let { if (it.isEmpty() || it.equals(loc.language, ignoreCase = true)) tag.substringBefore('-').uppercase(Locale.ROOT) else it.replaceFirstChar { c -> c.titlecase(name) } }
        val country = loc.getDisplayCountry(name).trim()
        if (country.isNotEmpty()) "$language ($country)" else language
      }
      // The label is cut to 28 characters, then trimmed again because the cut can end on a space.
      val raw = track.label?.replace(CONTROL, " ")?.replace(SPACES, " ")?.trim()?.take(28)?.trim()
      val label = raw.orEmpty()
      plain.add(
        if (label.isEmpty()) {
          lang ?: if (track.closedCaption) closedCaptions else fallback(index + 1)
        } else if (lang != null) {
          // "Español LATAM" already names Spanish, so the label alone is shown.
          val said = label.plain().contains(lang.substringBefore(" (").plain())
          if (said) label else "$lang · $label"
        } else {
          label
        }
      )
    }
    val out = ArrayList<String>(plain.size)
    plain.forEachIndexed { index, s ->
      val channels = when (entries[index].channels) {
        1 -> "Mono"
        2 -> if (name.language == "en") "Stereo" else "Estéreo"
        6 -> "5.1"
        8 -> "7.1"
        else -> null
      }
      // Channels join only the rows that still collide after the name
      // did its work: distinct names say enough; identical ones need the
      // one number that actually separates them.
      out.add(
        if (channels != null && plain.count { it == s } > 1) "$s · $channels" else s
      )
    }
    // Real duplicates (two identically-tagged English 5.1 tracks) still
    // get a position, only where they remain undistinguishable.
    val result = ArrayList<String>(out.size)
    // The suffix is the 1-based position in the whole list, e.g. "English (2)" and "English (4)".
    out.forEachIndexed { index, s ->
      result.add(if (out.count { it == s } > 1) "$s (${index + 1})" else s)
    }
    return result
  }

  /**
   * "Español" becomes "espanol": NFD splits off accents and the marks are dropped.
   */
  fun String.plain(): String =
    lowercase(Locale.ROOT)
      .let { Normalizer.normalize(it, Normalizer.Form.NFD) }
      .replace(MARKS, "")

  val CONTROL = Regex("[\\p{Cc}\\p{Cf}]")
  val SPACES = Regex("\\s+")
  val MARKS = Regex("\\p{Mn}+")
  val TAG = Regex("^[A-Za-z]{2,8}(-[A-Za-z0-9]{1,8}){0,3}$")
}
