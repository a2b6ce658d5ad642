/*
 * Formats dates and times for display, picking 12- or 24-hour output from the device setting, and
 * turns a days-hours-minutes-seconds span into milliseconds. The formatTime overloads chain into
 * formatTime, each filling in the clock style or fields the next one needs.
 */
package app.util;

import agenda.model.Time;

import android.content.Context;

import java.text.DateFormat;
import java.util.Locale;

public abstract class DateFormatUtils {

    public static boolean is24HourFormat(Context context) {
        return android.text.format.DateFormat.is24HourFormat(context);
    }

    public static boolean isUsLocale() {
        // Only the country is compared, so any locale with country US counts, whatever its
        // language.
        return Locale.US.getCountry().equals(Locale.getDefault().getCountry());
    }

    /**
     * Weekday, day, month and year in the device's language.
     */
    public static String formatFullDate(Context context, CalendarDate date) {
        // The context is not used; the JVM's default locale picks the language.
        return DateFormat.getDateInstance(DateFormat.FULL).format(date.getCalendar().getTime());
    }

    /**
     * separator goes between hours and minutes ("h" gives 14h05, ":" gives 14:05); the 12-hour
     * form adds AM or PM.
     */
    public static String formatTime(int hour, int minute, boolean is24, String separator) {
        if (is24) {
            return String.format(Locale.US, "%02d%s%02d", hour, separator, minute);
        }
        // Maps 0 and 12 to 12, so hour 0 prints 12 AM, hour 12 prints 12 PM, and hour 14, minute 5
        // with ":" prints 2:05 PM.
        int hour12 = hour % 12 == 0 ? 12 : hour % 12;
        return String.format(Locale.US, "%d%s%02d %s", hour12, separator, minute, hour < 12 ? "AM" : "PM");
    }

    public static String formatTimeWith(Context context, int hour, int minute, String separator) {
        return formatTime(hour, minute, is24HourFormat(context), separator);
    }

    public static String formatTimeOf(Context context, Time time, String separator) {
        return formatTimeWith(context, time.getHour(), time.getMinute(), separator);
    }

    public static String formatHour(Context context, int hour) {
        return formatTimeWith(context, hour, 0, ":");
    }

    public static long toMillis(int days, int hours, int minutes, int seconds) {
        // The long literals keep every step in long, so e.g. 30 days (2,592,000,000 ms) does not
        // overflow int.
        return ((((days * 24L) + hours) * 60L + minutes) * 60L + seconds) * 1000L;
    }
}
