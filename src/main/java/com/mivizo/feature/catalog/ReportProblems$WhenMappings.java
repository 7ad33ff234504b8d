/*
 * Translates a ContentKind ordinal into a switch case: LIVE gives 1, MOVIE gives 2, every other
 * kind stays 0, and a constant missing at runtime is skipped.
 */
package com.mivizo.feature.catalog;

import com.mivizo.core.ContentKind;

public abstract class ReportProblems$WhenMappings {
  public static final int[] $EnumSwitchMapping$0;

  static {
    int[] mapping = new int[ContentKind.values().length];
    try {
      mapping[ContentKind.LIVE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      mapping[ContentKind.MOVIE.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    $EnumSwitchMapping$0 = mapping;
  }
}
