package com.mivizo.feature.catalog;

public final class EventReminders {
  /**
   * Shared instance; the reminders' stored form is read and written through the static methods.
   */
  public static final EventReminders INSTANCE = new EventReminders();

  /** One stored reminder: key, start (epoch ms) and title, tab-separated; line breaks in the
   *  title become spaces so one reminder stays one line. */
  public static String line(EventReminder reminder) {
    return reminder.getKey() + "\t" + reminder.getStartMs() + "\t"
        + reminder.getTitle().replace('\n', ' ').replace('\r', ' ');
  }

  /** The reminder of one stored line, or null when the line is blank or malformed. */
  public static EventReminder parseLine(String line) {
    String[] parts = line.split("\t", 3);
    if (parts.length != 3 || parts[0].isEmpty()) return null;
    try {
      return new EventReminder(parts[0], parts[2], Long.parseLong(parts[1]));
    } catch (NumberFormatException e) {
      return null;
    }
  }
}
