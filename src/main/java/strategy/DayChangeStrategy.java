package strategy;

import android.content.Context;
import android.content.Intent;

import app.compat.EventActions;
import app.compat.RecurringReminders;
import notification.AlarmSchedules;

/**
 * A new day began or the clock was changed: widgets show the new day, recurring reminders move on
 * to the next occurrences and the daily broadcasts are armed again.
 */
public class DayChangeStrategy implements ActionStrategy {

    @Override
    public void handle(Context context, Intent intent) {
        EventActions.refreshWidgets(context);
        RecurringReminders.scheduleRecurring(context);
        AlarmSchedules.setup(context);
    }
}
