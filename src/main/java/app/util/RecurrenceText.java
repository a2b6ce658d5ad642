/*
 * Builds a readable recurrence sentence for an Event: the "no" string when there is no recurrence,
 * otherwise "every N <unit>". Weekly types can add a weekday list, an end date adds an "until
 * date" clause, and the sentence ends with a period.
 */
package app.util;

import android.content.Context;

import com.bratavio.taskagenda.R;

import java.util.Set;

import agenda.model.Event;
import agenda.model.RecurringEvent;

public abstract class RecurrenceText
{
    public static String describeRecurrence(Context context, Event event) {
        RecurringEvent recurrence = event.getRecurrence();
        if (recurrence == null) {
            return context.getString(R.string.no);
        }
        int interval = event.getRecurrence().getSequence();
        // The plural unit is chosen only when the interval is above 1, so 0 or 1 reads as
        // singular.
        String text = context.getString(R.string.every) + " " + interval + " ";
        // Types 1/5 are days, 2/6 weeks, 3/7 months and 4 years. Other types get no unit.
        switch (recurrence.getType()) {
            case 1:
            case 5:
                text += context.getString(interval > 1 ? R.string.days : R.string.day);
                break;
            case 2:
            case 6:
                text += context.getString(interval > 1 ? R.string.weeks : R.string.week);
                if (recurrence.hasWeekDays()) {
                    text += ", ";
                    Set weekDays = recurrence.getWeekDays();
                    // Visits the seven days in display order from the configured week start. Each
                    // position maps to a Sunday-first number 1..7, which is looked up in the set
                    // and shifted to a 0-based index for getDayName.
                    for (int i = 0; i < 7; i++) {
                        int day = WeekDays.getAdjustedDayIndex(i);
                        if (weekDays.contains(day)) {
                            text += WeekDays.getDayName(context, day - 1) + ", ";
                        }
                    }
                    // Cuts the trailing ", ". If no day matched, the comma added above is removed
                    // instead, leaving for example "every 1 week".
                    text = text.substring(0, text.lastIndexOf(","));
                }
                break;
            case 3:
            case 7:
                text += context.getString(interval > 1 ? R.string.months : R.string.month);
                break;
            case 4:
                text += context.getString(interval > 1 ? R.string.years : R.string.year);
                break;
        }
        // With an end date this gives, for example, "every 2 weeks, Monday, Wednesday. until date
        // <full date>."; without one it just adds the final period.
        return recurrence.getEndDate() != null ? text + ". " +
                context.getString(R.string.until) + " " +
                context.getString(R.string.date).toLowerCase() + " " +
                DateFormatUtils.formatFullDate(context, new CalendarDate(recurrence.getEndDate())) +
                "." : text
                + ".";
    }
}
