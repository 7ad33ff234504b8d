package com.mivizo.feature.catalog;

import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public abstract class TrailerIds {
  public static final Regex ID = new Regex("[A-Za-z0-9_-]{11}");
  /**
   * The negative lookahead stops a longer token from matching its first 11 characters.
   */
  public static final Regex IN_URL = new Regex("(?:[?&]v=|youtu\\.be/|/embed/|/shorts/)([A-Za-z0-9_-]{11})(?![A-Za-z0-9_-])");

  /**
   * Extracts an 11-character video id from a bare id or from a watch, short-link, embed or shorts URL.
   * Returns null for blank or unmatched input.
   */
  public static String fromUrl(String url) {
    // Null and whitespace-only input both end up empty and return null.
    String value = url != null ? StringsKt.trim(url).toString() : null;
    if (value == null) {
      value = "";
    }
    if (value.length() == 0) {
      return null;
    }
    // A bare id must be exactly 11 characters, because matches needs the whole string.
    if (ID.matches(value)) {
      return value;
    }
    MatchResult found = IN_URL.find(value, 0);
    // Group 1 is the id without its URL prefix.
    return found != null ? found.getGroupValues().get(1) : null;
  }
}
