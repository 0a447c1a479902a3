/*
 * Date and time helpers: text forms for folder names and display, a check that date fields form a
 * valid date, and building a SQL Timestamp.
 */
package utils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.DateTimeException;
import java.time.LocalDateTime;
import java.util.Date;

public class DateTime {

    /**
     * Session folder form, e.g. 2026-12-16_18.05.14.
     */
    public static String format(long millis) {
        // A new SimpleDateFormat is made on each call because that class is not thread-safe; the
        // default time zone is used.
        return new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(new Date(millis));
    }

    public static boolean correctDate(int year, int month, int day, int hour, int min, int sec) {
        try {
            // LocalDateTime.of throws DateTimeException for out-of-range fields, such as February
            // 30 or hour 24, and that turns into false.
            LocalDateTime.of(year, month, day, hour, min, sec);
            return true;
        } catch (DateTimeException ex) {
            return false;
        }
    }

    public static Timestamp newTimestamp(int year, int month, int day, int hour, int min, int sec) {
        // Throws DateTimeException for the same inputs correctDate rejects.
        return Timestamp.valueOf(LocalDateTime.of(year, month, day, hour, min, sec));
    }

    public static String getCurrentTime() {
        // Time of day only, in the default time zone.
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }

    public static String currentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
