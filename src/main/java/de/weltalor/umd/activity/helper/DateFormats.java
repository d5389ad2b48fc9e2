/*
 * Shared SimpleDateFormat instances built once in the static initializer; formatDate and
 * formatTime lock on the instance they use, since SimpleDateFormat keeps mutable state and is not
 * thread-safe.
 */
package de.weltalor.umd.activity.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormats
{
   private static SimpleDateFormat isoFormat;
   private static SimpleDateFormat localDateTimeFormat;

   public static volatile SimpleDateFormat dateFormat;
   public static volatile SimpleDateFormat timeFormat;

   static
   {
      isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
      localDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

      dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
      timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

      // The ISO pattern writes a literal Z, so that formatter is pinned to UTC for the suffix to
      // hold; the local one uses the default zone as read when the class loads.
      isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
      localDateTimeFormat.setTimeZone(TimeZone.getDefault());
   }

   public static String formatDate(Date date)
   {
      String formatted;

      synchronized (dateFormat)
      {
         formatted = dateFormat.format(date);
      }

      return (formatted);
   }

   public static String formatTime(Date date)
   {
      String formatted;

      synchronized (timeFormat)
      {
         formatted = timeFormat.format(date);
      }

      return (formatted);
   }
}
