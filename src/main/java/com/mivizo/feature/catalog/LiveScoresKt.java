/*
 * Composable helpers that turn a score phase or an event's start offset into localized badge text,
 * plus a composition local that says whether scores are hidden. Both functions read string
 * resources through the composer and wrap their work in an outer replace group, with one inner
 * group per branch, so the slot layout depends only on which branch ran.
 */
package com.mivizo.feature.catalog;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.DynamicProvidableCompositionLocal;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.room.Room;
import androidx.room.RoomDatabaseKt;

import coil.network.HttpException;

import com.mivizo.app.noche.R;

import java.util.Set;

import kotlin.Pair;
import kotlin.collections.ArraysKt;

public abstract class LiveScoresKt {
  /** Whether live scores are hidden; false unless a value is provided. */
  public static final DynamicProvidableCompositionLocal LocalHideScores =
      new DynamicProvidableCompositionLocal(NeverEqualPolicy.INSTANCE$3, () -> Boolean.FALSE);

  /**
   * A readable form of a [ScorePhase] for a row-dense badge — the localized label, not the typed model.
   * [ScorePhase.Other] carries provider text already, so it passes through untranslated.
   */
  public static final String scorePhaseLabel(ScorePhase phase, ComposerImpl $composer) {
    String text;
    // Every branch below opens and closes its own inner group before the outer group is closed at
    // the end; an unmatched start or end would leave the composer's group structure out of step.
    $composer.startReplaceGroup(-1491406104);
    // A null phase still opens and closes a group and yields null text rather than an empty label.
    if (phase == null) {
      $composer.startReplaceGroup(453111594);
      $composer.end(false);
      text = null;
    } else if (phase instanceof ScorePhase$Minute) {
      $composer.startReplaceGroup(14617573);
      $composer.end(false);
      // The minute number gets an apostrophe appended, e.g. 45 becomes "45'".
      text = ((ScorePhase$Minute) phase).minute + "'";
    } else if (phase instanceof ScorePhase$Quarter) {
      $composer.startReplaceGroup(14620521);
      String[] quarters = Room.resources($composer).getStringArray(R.array.score_quarters);
      $composer.end(false);
      // The phase number is one-based: n = 1 picks the first array entry, while n = 0 or n beyond
      // the array's length gives null instead of throwing.
      text = (String) ArraysKt.getOrNull(((ScorePhase$Quarter) phase).n - 1, quarters);
    } else if (phase instanceof ScorePhase$Period) {
      $composer.startReplaceGroup(14623529);
      String[] periods = Room.resources($composer).getStringArray(R.array.score_periods);
      $composer.end(false);
      text = (String) ArraysKt.getOrNull(((ScorePhase$Period) phase).n - 1, periods);
    } else if (phase instanceof ScorePhase$Other) {
      $composer.startReplaceGroup(14625303);
      $composer.end(false);
      text = ((ScorePhase$Other) phase).text;
    } else if (phase.equals(ScorePhase$Half.INSTANCE)) {
      $composer.startReplaceGroup(14626230);
      text = RoomDatabaseKt.stringResource(R.string.score_half, $composer);
      $composer.end(false);
    } else if (phase.equals(ScorePhase$Break.INSTANCE)) {
      $composer.startReplaceGroup(14628151);
      text = RoomDatabaseKt.stringResource(R.string.score_break, $composer);
      $composer.end(false);
    } else if (phase.equals(ScorePhase$Extra.INSTANCE)) {
      $composer.startReplaceGroup(14630103);
      text = RoomDatabaseKt.stringResource(R.string.score_extra, $composer);
      $composer.end(false);
    } else if (phase.equals(ScorePhase$Penalties.INSTANCE)) {
      $composer.startReplaceGroup(14632187);
      text = RoomDatabaseKt.stringResource(R.string.score_penalties, $composer);
      $composer.end(false);
    } else if (phase.equals(ScorePhase$Final.INSTANCE)) {
      $composer.startReplaceGroup(14634263);
      text = RoomDatabaseKt.stringResource(R.string.score_final, $composer);
      $composer.end(false);
    } else {
      // Any other phase closes its group before throwing, so no label is produced.
      $composer.startReplaceGroup(14616254);
      $composer.end(false);
      throw new HttpException(0);
    }
    $composer.end(false);
    return text;
  }

  /**
   * The localized "upcoming" badge for an event row, with a "starts in …" countdown appended when the
   * offset is known and between one minute and a day. [compact] (off by default) drops the minutes once
   * the countdown reaches an hour.
   */
  public static final String upcomingLabel(Integer startOffsetMin, boolean compact, ComposerImpl $composer, int $default) {
    $composer.startReplaceGroup(969835695);
    // Bit 2 of $default means the caller omitted compact, so it is taken as false whatever value
    // was passed.
    boolean compact2 = ($default & 2) != 0 ? false : compact;
    String prefix = RoomDatabaseKt.stringResource(R.string.event_upcoming_badge, $composer);
    Set finalPhases = LiveScores.FINAL;
    Pair<Integer, Integer> startsIn;
    // Zero, negative, null and any offset of 1440 or more fall outside the window, so only the
    // bare badge is returned.
    if (startOffsetMin != null && startOffsetMin.intValue() > 0 && startOffsetMin.intValue() < 1440) {
      // Splits minutes into hours and remainder, e.g. 135 becomes (2, 15).
      startsIn = new Pair<>(startOffsetMin.intValue() / 60, startOffsetMin.intValue() % 60);
    } else {
      startsIn = null;
    }
    // The early return must close the outer group itself, since the final end below is skipped.
    if (startsIn == null) {
      $composer.end(false);
      return prefix;
    }
    int hours = ((Number) startsIn.first).intValue();
    int minutes = ((Number) startsIn.second).intValue();
    String part;
    // Under an hour only minutes are shown, e.g. 45 gives (0, 45) and the minutes string.
    if (hours == 0) {
      $composer.startReplaceGroup(1627092652);
      part = RoomDatabaseKt.stringResource(R.string.event_starts_min, new Object[]{Integer.valueOf(minutes)}, $composer);
      $composer.end(false);
    } else if (minutes == 0 || compact2) {
      $composer.startReplaceGroup(1627099178);
      part = RoomDatabaseKt.stringResource(R.string.event_starts_h, new Object[]{Integer.valueOf(hours)}, $composer);
      $composer.end(false);
    } else {
      $composer.startReplaceGroup(1627101073);
      part = RoomDatabaseKt.stringResource(R.string.event_starts_h_min, new Object[]{Integer.valueOf(hours), Integer.valueOf(minutes)}, $composer);
      $composer.end(false);
    }
    // The badge and the countdown are joined with a middle dot between spaces.
    String result = prefix + " · " + part;
    $composer.end(false);
    return result;
  }
}
