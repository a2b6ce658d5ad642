/*
 * Checks that reminders attached to a saved event end up as alarms in Robolectric's shadow
 * AlarmManager, following the save path the event editor uses. Each test first stores an event for
 * tomorrow through EventActions.insertEvent. It then builds a one-element reminder list and passes
 * both to ReminderNotifier.rescheduleReminders. The assertions read trigger times and the saved
 * PendingIntent back from the shadow. The last test also drives the update path, where the event's
 * existing reminders are found with filterEventReminders and removed with
 * AlarmScheduler.removeReminders before rescheduling, and then the delete path.
 */
package app.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.bratavio.taskagenda.Sistema.ActionReceiver.ActionReceiver;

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
import agenda.model.Time;

/**
 * Reminders saved with an event, the way EventEditFragment saves them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderSchedulingTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's AlarmManager; every test reads the alarms armed by
     * rescheduleReminders from it.
     */
    private final ShadowAlarmManager alarmManager = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    /**
     * Gives equal millisecond values for equal hours because minutes, seconds and milliseconds are
     * zeroed; moving a day ahead keeps a reminder 15 minutes before a 10:00 event still ahead of
     * the current clock.
     */
    private static Calendar tomorrowAt(int hour) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, 1);
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, 0);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        return at;
    }

    private Event saveEvent(Calendar at) {
        Event event = new Event();
        event.setTitle("Dentist");
        // Calendar.MONTH is 0-based, so the +1 turns March (field value 2) into 3 for BackupDate.
        event.setDate(new BackupDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH) + 1, at.get(Calendar.DAY_OF_MONTH)));
        event.setTime(new Time(at.get(Calendar.HOUR_OF_DAY), 0));
        // The id returned by insertEvent becomes the event code as a string, so the event handed
        // to the reminder calls carries the stored row's id.
        event.setEventCode(String.valueOf(EventActions.insertEvent(context, event, false)));
        return event;
    }

    /**
     * Wraps one Alarm in a list, the shape rescheduleReminders takes; the tests pass 0 for
     * whichever of minutesBefore or timeMillis the chosen type does not use.
     */
    private static List<Alarm> reminder(String type, int minutesBefore, long timeMillis) {
        Alarm alarm = new Alarm();
        alarm.setType(type);
        alarm.setMinutesBefore(minutesBefore);
        alarm.setTimeMillis(timeMillis);
        List<Alarm> list = new ArrayList<>();
        list.add(alarm);
        return list;
    }

    @Test
    public void minutesBeforeReminderIsArmedForTheReceiverBeforeTheEventsTime() {
        Calendar at = tomorrowAt(10);
        Event event = saveEvent(at);

        ReminderNotifier.rescheduleReminders(context, reminder("TIPO_MINUTOS_ANTES", 15, 0), event, false);

        ShadowAlarmManager.ScheduledAlarm scheduled = alarmManager.peekNextScheduledAlarm();
        // 15 * 60000 = 900000 ms before a 10:00 start, so the alarm fires at 09:45 tomorrow.
        assertEquals(at.getTimeInMillis() - 15 * 60000, scheduled.triggerAtTime);
        // getSavedIntent recovers the Intent wrapped in the alarm's PendingIntent, so the action
        // string and the target receiver class can be checked.
        Intent fired = shadowOf(scheduled.operation).getSavedIntent();
        assertEquals("com.bratavio.taskagenda_STRATEGY_NOTIFICACAO_EVENTO", fired.getAction());
        assertEquals(ActionReceiver.class.getName(), fired.getComponent().getClassName());
    }

    @Test
    public void fixedTimeReminderIsArmedAtItsTime() {
        Event event = saveEvent(tomorrowAt(10));
        // The 08:00 trigger is independent of the event's 10:00 start and must come back
        // unchanged.
        long time = tomorrowAt(8).getTimeInMillis();

        ReminderNotifier.rescheduleReminders(context, reminder("TIPO_TIME_EM_MILLISSEG", 0, time), event, false);

        assertEquals(time, alarmManager.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void changedEventReplacesItsReminderAndDeletedEventCancelsIt() {
        Event event = saveEvent(tomorrowAt(10));
        ReminderNotifier.rescheduleReminders(context, reminder("TIPO_MINUTOS_ANTES", 15, 0), event, false);

        // EventEditFragment.updateEventoExistente: the event moves to 11:00.
        event.setTime(new Time(11, 0));
        EventActions.updateEvent(context, event, false);
        // The assertion below that exactly one alarm exists relies on the 09:45 reminder being
        // removed here before the new one is armed.
        AlarmScheduler.removeReminders(context, ReminderNotifier.filterEventReminders(context, event));
        ReminderNotifier.rescheduleReminders(context, reminder("TIPO_MINUTOS_ANTES", 15, 0), event, false);

        assertEquals(1, alarmManager.getScheduledAlarms().size());
        // 11:00 minus 15 minutes gives 10:45 tomorrow.
        assertEquals(tomorrowAt(11).getTimeInMillis() - 15 * 60000, alarmManager.getScheduledAlarms().get(0).triggerAtTime);

        // EventActions' delete path.
        AlarmScheduler.removeReminders(context, ReminderNotifier.filterEventReminders(context, event));
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());
        // A second lookup finding nothing shows removeReminders clears what filterEventReminders
        // returns for the event, not only the alarm.
        assertTrue(ReminderNotifier.filterEventReminders(context, event).isEmpty());
    }
}
