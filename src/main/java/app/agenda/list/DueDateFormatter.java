/*
 * Formats a BackupDate as a weekday name on one line and the day with its month name on the next,
 * using name arrays from resources. The order of day and month depends on
 * DateFormatUtils.isUsLocale, which is read once in the constructor. A single CalendarDate is
 * reused and reset on each call.
 */
package app.agenda.list;

import app.util.CalendarDate;
import app.util.DateFormatUtils;

import agenda.model.BackupDate;

import android.content.Context;

import com.bratavio.taskagenda.R;

import java.util.Locale;

public class DueDateFormatter {
    private final String[] monthNames;
    private final String[] weekdayNames;
    private final boolean monthFirst;
    private final CalendarDate calendar = new CalendarDate();

    public DueDateFormatter(Context context) {
        monthNames = context.getResources().getStringArray(R.array.months);
        weekdayNames = context.getResources().getStringArray(R.array.week_days);
        // When monthFirst is true the month name precedes the day number.
        monthFirst = DateFormatUtils.isUsLocale();
    }

    public String format(BackupDate date) {
        // The month is shifted down by one before setDate. getMonth is later used directly as an
        // index into monthNames, and getDayOfWeek minus one indexes weekdayNames.
        calendar.setDate(date.getYear(), date.getMonth() - 1, date.getDay());
        // The two format strings differ only in the order of %d and %s. The arguments swap in step
        // with them, so each placeholder always gets a value of the matching type.
        String format = "%s\n%d %s";

        if (monthFirst) {
            format = "%s\n%s %d";
        }

        // Gives "Tuesday\n5 March", or "Tuesday\nMarch 5" when monthFirst; Locale.US fixes the
        // digits.
        return String.format(Locale.US, format,
                weekdayNames[calendar.getDayOfWeek() - 1],
                (monthFirst ? monthNames[calendar.getMonth()] : calendar.getDayOfMonth()),
                (monthFirst ? calendar.getDayOfMonth() : monthNames[calendar.getMonth()])
        );
    }
}
