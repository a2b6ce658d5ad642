/*
 * Assorted static helpers: opening a URL, looking up a map key by its value, month names cached
 * from resources, a label for the week around a date, null-safe emptiness checks, and finding the
 * default EventType among a DrawableCache's items.
 */
package app.util;

import app.compat.DrawableCache;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bratavio.taskagenda.R;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import agenda.model.EventType;

public abstract class FormatUtils
{
    private static String[] monthNames;

    public static void openUrl(Context context, String url) {
        // Nothing is caught, so an ActivityNotFoundException reaches the caller when no app
        // handles the URL.
        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
    }

    /**
     * Scans linearly and returns the first key, in the map's iteration order, whose value equals
     * the given one. It returns null for a null value or no match, so a key mapped to null cannot
     * be found.
     */
    public static Object findKeyByValue(Map map, Object value) {
        if (value == null) {
            return null;
        }
        for (Object key : map.keySet()) {
            if (value.equals(map.get(key))) {
                return key;
            }
        }
        return null;
    }

    public static String[] getMonthNames(Context context) {
        // Loaded into a static field on first use. Later calls return that same shared array
        // whatever context is passed.
        if (monthNames == null) {
            monthNames = context.getResources().getStringArray(R.array.month_names);
        }
        return monthNames;
    }

    public static String formatDateRange(Context context, CalendarDate date) {
        // Copied so moving to the week start does not change the caller's date.
        date = new CalendarDate(date.getMillis());
        date.moveToWeekStart();
        CalendarDate weekStart = date;
        CalendarDate weekEnd;
        weekEnd = new CalendarDate(weekStart.getMillis());
        weekEnd.addDays(6);
        String startMonth =
                getMonthNames(context)[weekStart.getMonth()];
        int startDay = weekStart.getDayOfMonth();
        String endMonth = getMonthNames(context)[weekEnd.getMonth()];
        int endDay = weekEnd.getDayOfMonth();
        String dateText;
        if (weekStart.getMonth() == weekEnd.getMonth()) {
            // With English names and a Monday start, 10 Jan 2024 gives "January 8–14" with an en
            // dash. A week spanning two months, such as 29 Jan to 4 Feb, takes the else branch:
            // "January 29 - February 4".
            dateText = String.format(Locale.US, "%s %d\u2013%d", startMonth, startDay, endDay);
        } else {
            dateText = String.format(Locale.US, "%s %d - %s %d", startMonth, startDay, endMonth,
                    endDay);
        }
        return dateText;
    }

    public static boolean isCollectionEmpty(Collection collection) {
        return collection == null || collection.size() == 0;
    }

    public static boolean isMapEmpty(Map map) {
        return map == null || map.size() == 0;
    }

    public static EventType findDefaultOption(DrawableCache cache) {
        // The unchecked cast assumes the cache holds EventType items. Comparing with "2".equals
        // skips null ids, and FALLBACK is returned when no item matches.
        for (EventType option : (List<EventType>) cache.getItems()) {
            if ("2".equals(option.getId())) {
                return option;
            }
        }
        return EventType.FALLBACK;
    }
}
