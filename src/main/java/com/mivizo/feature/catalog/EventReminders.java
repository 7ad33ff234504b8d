package com.mivizo.feature.catalog;

public final class EventReminders {
  /**
   * Shared instance; the class declares no other fields or methods.
   */
  public static final EventReminders INSTANCE = new EventReminders();
}
