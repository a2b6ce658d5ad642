/*
 * Maps day indices to localized names, and display positions to 1-based, Sunday-first day numbers
 * that follow the stored Monday-start preference. RecurrenceText combines the two, subtracting one
 * before asking for a name.
 */
package app.util;

import android.content.Context;

import com.bratavio.taskagenda.Activities.ApplicationImpl;
import com.bratavio.taskagenda.R;

public abstract class WeekDays
{
    /**
     * Index 0 is Sunday through 6 for Saturday; any other value returns null instead of a name.
     */
    public static String getDayName(Context context, int i) {
        int stringId;
        switch (i) {
            case 0:
                stringId = R.string.day_sunday;
                break;
            case 1:
                stringId = R.string.day_monday;
                break;
            case 2:
                stringId = R.string.day_tuesday;
                break;
            case 3:
                stringId = R.string.day_wednesday;
                break;
            case 4:
                stringId = R.string.day_thursday;
                break;
            case 5:
                stringId = R.string.day_friday;
                break;
            case 6:
                stringId = R.string.day_saturday;
                break;
            default:
                return null;
        }
        return context.getString(stringId);
    }

    /**
     * Turns a display position 0..6 into 1..7 with Sunday as 1, matching Calendar.DAY_OF_WEEK.
     * With a Monday start, 0 gives 2 (Monday) and 6 gives 1 (Sunday); otherwise 0 gives 1
     * (Sunday). The preference is read on every call.
     */
    public static int getAdjustedDayIndex(int dayIndex) {
        if (ApplicationImpl.getPreferenceStore().isWeekStartsMonday(ApplicationImpl.getInstance())) {
            dayIndex = dayIndex == 6 ? 0 : dayIndex + 1;
        }
        return dayIndex + 1;
    }
}
