/*
 * Robolectric test that saves a daily recurring event with a reminder 30 minutes before it, the
 * way the event editor does, then checks that RecurringReminders.scheduleRecurring puts exactly
 * one alarm into AlarmManager for the next occurrence. The scheduled PendingIntent carries an
 * alarm id, which is looked up through AlarmDao to check the generated reminder's action and the
 * date it refers to. Running the scheduler a second time checks that the generated reminder is
 * replaced rather than added again.
 */
package app.compat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.bratavio.taskagenda.BancoDados.AlarmDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import agenda.model.Alarm;
import agenda.model.BackupDate;
import agenda.model.Event;
import agenda.model.RecurringEvent;
import agenda.model.Time;

@RunWith(RobolectricTestRunner.class)
public class RecurringRemindersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Calendar months are 0-based while BackupDate months are 1-based, hence the +1; January, for
     * example, gives month 1.
     */
    private static BackupDate dateOf(Calendar c) {
        return new BackupDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void dailyEventGetsTheReminderOfItsNextOccurrence() {
        // A daily series at 23:59 that began two days ago, reminded 30 minutes before; saved as
        // EventEditFragment.saveNovoEvento does.
        Calendar start = Calendar.getInstance();
        // Starting the series two days back makes today one of its occurrences.
        start.add(Calendar.DAY_OF_MONTH, -2);
        Event event = new Event();
        event.setTitle("Medicine");
        event.setDate(dateOf(start));
        event.setTime(new Time(23, 59));
        // The event code is the id that insertEvent returns, and it is used below to find the
        // series' recurring alarms.
        event.setEventCode(String.valueOf(EventActions.insertEvent(context, event, false)));
        Alarm reminder = new Alarm();
        reminder.setType("TIPO_MINUTOS_ANTES");
        reminder.setMinutesBefore(30);
        List<Alarm> reminders = new ArrayList<>();
        reminders.add(reminder);
        ReminderNotifier.rescheduleReminders(context, reminders, event, false);
        RecurrenceQueries.insertRecurrence(context, new RecurringEvent(1, 1, null, null, event), false);

        RecurringReminders.scheduleRecurring(context);

        // Today's 23:29, unless that has passed.
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, 23);
        next.set(Calendar.MINUTE, 29);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // 23:59 minus 30 minutes gives 23:29. If today's 23:29 has already passed when the test
        // runs, the expected reminder moves to tomorrow.
        if (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarmManager.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm scheduled = alarmManager.getScheduledAlarms().get(0);
        // Seconds and milliseconds were zeroed above, so the trigger time must fall exactly on the
        // minute.
        assertEquals(next.getTimeInMillis(), scheduled.triggerAtTime);

        // The alarm id travels as an extra on the intent saved in the PendingIntent.
        String alarmId = shadowOf(scheduled.operation).getSavedIntent().getStringExtra(AlarmScheduler.EXTRA_ALARM_ID);
        Alarm generated = new AlarmDao(context).findAlarm(alarmId);
        assertEquals(RecurringReminders.ACTION, generated.getAction());
        // The reference must be the occurrence date in BackupDate's format.
        assertEquals(dateOf(next).format(), generated.getReference());

        // Run again (day change), the generated reminder is replaced, not doubled.
        RecurringReminders.scheduleRecurring(context);
        assertEquals(1, alarmManager.getScheduledAlarms().size());
        // The store must also hold a single recurring alarm for the event code, matching the
        // single scheduled alarm.
        assertEquals(1, new AlarmDao(context).listRecurringAlarms(event.getEventCode()).size());
    }
}
