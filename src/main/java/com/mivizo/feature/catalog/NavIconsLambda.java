/*
 * Captures the arguments of one nav-icon call so the call can be replayed later by invoking this
 * object with a composer; the variant picks which icon overload receives them.
 */
package com.mivizo.feature.catalog;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier;

import coil.util._Contexts;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Recomposes a nav icon with its captured arguments; [variant] selects the icon overload.
 */
public final class NavIconsLambda implements Function2 {
  /**
   * Variants 0 and 1 expect icon to be an Integer; any other variant expects a SunsetSection, and
   * the casts throw ClassCastException otherwise.
   */
  public final int variant;
  public final Object icon;
  public final String label;
  public final float size;
  public final boolean focused;
  public final Modifier modifier;
  /**
   * Captured changed bits and default-argument bits, forwarded unchanged except for the low bit
   * set at invoke time.
   */
  public final int changed;
  public final int defaults;

  public NavIconsLambda(Object icon, String label, float size, boolean focused, Modifier modifier, int changed,
      int defaults, int variant) {
    this.variant = variant;
    this.icon = icon;
    this.label = label;
    this.size = size;
    this.focused = focused;
    this.modifier = modifier;
    this.changed = changed;
    this.defaults = defaults;
  }

  @Override
  public final Object invoke(Object composer, Object force) {
    switch (variant) {
      case 0: {
        ComposerImpl impl = (ComposerImpl) composer;
        // changed | 1 sets the lowest bit before updateChangedFlags adjusts the flags for the
        // replayed call; the second argument, force, is never read.
        int updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed | 1);
        _Contexts.NavIcon_TN_CM5M_2((Integer) icon, label, size, focused, modifier, impl, updateChangedFlags, defaults);
        return Unit.INSTANCE;
      }
      case 1: {
        ComposerImpl impl = (ComposerImpl) composer;
        int updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed | 1);
        _Contexts.NavIcon_TN_CM5M_2((Integer) icon, label, size, focused, modifier, impl, updateChangedFlags, defaults);
        return Unit.INSTANCE;
      }
      default: {
        ComposerImpl impl = (ComposerImpl) composer;
        int updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed | 1);
        _Contexts.NavIcon_TN_CM5M((SunsetSection) icon, label, size, focused, modifier, impl, updateChangedFlags, defaults);
        return Unit.INSTANCE;
      }
    }
  }
}
