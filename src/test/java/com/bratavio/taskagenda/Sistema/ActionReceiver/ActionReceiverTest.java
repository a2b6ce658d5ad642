/*
 * Drives ActionReceiver's strategies as the system would: it fires alarms that were really
 * scheduled, or sends broadcasts built by ActionReceiver.createIntent, then polls until the result
 * shows through Robolectric's shadow alarm and notification managers. saveEventTomorrow stores an
 * event and can arm one reminder. isArmed and todayAt inspect or predict what got scheduled. The
 * receiver's work finishes off the test thread, so every check goes through await before
 * asserting. JUnit builds a new instance per test, so the three fields are fresh for each test.
 */
package com.bratavio.taskagenda.Sistema.ActionReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bratavio.taskagenda.BancoDados.AlarmDao;
import com.bratavio.taskagenda.BancoDados.EventDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import agenda.model.Alarm;
import agenda.model.BackupDate;
import agenda.model.Event;
import agenda.model.Time;
import app.compat.AlarmScheduler;
import app.compat.EventActions;
import app.compat.ReminderNotifier;

/**
 * ActionReceiver's actions, delivered as the system delivers them; each strategy runs on the
 * receiver's worker thread, so the checks wait for its result.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionReceiverTest {

    /**
     * The shadows wrap the application's own system services, so they record what the code under
     * test schedules or posts.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarmManager = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Polls up to 250 times with a 20 ms sleep, so about 5 seconds at most. Each round idles the
     * main looper so callbacks posted from the worker thread get to run. The final assertTrue
     * fails the test if the condition never became true. For example, if the condition turns true
     * on the third check, the loop ends after two sleeps.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private Event saveEventTomorrow(String reminderMode) {
        // Adding one day rolls the month and year over as needed, so the event is always tomorrow
        // and any reminder before it lies in the future.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, 1);
        Event event = new Event();
        event.setTitle("Dentist");
        // Calendar.MONTH is zero-based, hence the +1 when passing the month number to BackupDate.
        event.setDate(new BackupDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH) + 1, at.get(Calendar.DAY_OF_MONTH)));
        event.setTime(new Time(10, 0));
        // The id returned by the insert becomes the event code; tests later parse it back as the
        // notification id.
        event.setEventCode(String.valueOf(EventActions.insertEvent(context, event, false)));
        // With null, no reminder is saved and no reminder alarm is armed.
        if (reminderMode != null) {
            Alarm reminder = new Alarm();
            reminder.setType("TIPO_MINUTOS_ANTES");
            // A 10:00 event with 15 minutes before means the reminder targets 09:45 tomorrow.
            reminder.setMinutesBefore(15);
            reminder.setAlertMode(reminderMode);
            List<Alarm> reminders = new ArrayList<>();
            reminders.add(reminder);
            ReminderNotifier.rescheduleReminders(context, reminders, event, false);
        }
        return event;
    }

    private boolean isArmed(String action) {
        // Alarms are told apart only by the action of the intent saved in their PendingIntent. An
        // empty schedule yields false.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager.getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the given number of days, then sets the hour and zeroes minutes, seconds and
     * milliseconds. So todayAt(1, 0) is the coming local midnight.
     */
    private static long todayAt(int days, int hour) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, days);
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, 0);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        return at.getTimeInMillis();
    }

    @Test
    public void firedReminderPostsTheEventsNotificationWithACompleteAction() throws Exception {
        Event event = saveEventTomorrow("MODO_ALERTA_NOTIFICACAO");
        // The reminder's code is read before firing so that its stored row can be checked
        // afterwards.
        String alarmId = ReminderNotifier.filterEventReminders(context, event).get(0).getAlarmCode();

        // Fires the earliest scheduled alarm, which here is expected to be the 09:45 reminder.
        alarmManager.fireAlarm(alarmManager.peekNextScheduledAlarm());
        await(() -> notifications.size() == 1);

        // The notification is looked up with no tag and with the event code as its id.
        Notification posted = notifications.getNotification(null, Integer.parseInt(event.getEventCode()));
        assertEquals("Dentist", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Complete", posted.actions[0].title.toString());
        // Once fired, the stored reminder must be marked inactive.
        assertFalse(new AlarmDao(context).findAlarm(alarmId).isActive());
    }

    @Test
    public void completeFromTheNotificationMarksTheEventDone() throws Exception {
        Event event = saveEventTomorrow("MODO_ALERTA_NOTIFICACAO");
        alarmManager.fireAlarm(alarmManager.peekNextScheduledAlarm());
        await(() -> notifications.size() == 1);

        // Sends the first action's PendingIntent, just as a tap on "Complete" would.
        notifications.getAllNotifications().get(0).actions[0].actionIntent.send();

        // Waits for the notification to go before reading the database, since completion happens
        // on the worker thread.
        await(() -> notifications.size() == 0);
        assertTrue(new EventDao(context).findEvent(event.getEventCode()).isCompleted());
    }

    @Test
    public void stopActionAsksTheAlarmServiceToStop() throws Exception {
        context.sendBroadcast(ActionReceiver.createIntent(context, "com.bratavio.taskagenda_STRATEGY_PARAR_ALARME"));

        // peekNextStartedService leaves the start in the queue; getNextStartedService then takes
        // it off to read its action.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        assertEquals("ACTION_POP", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
    }

    @Test
    public void dayChangeArmsTheNextMidnight() throws Exception {
        context.sendBroadcast(ActionReceiver.createIntent(context, "com.bratavio.taskagenda_STRATEGY_VIRADA_DO_DIA"));

        // The strategy must re-arm itself. Each alarm with that action must trigger at the next
        // midnight.
        await(() -> isArmed("com.bratavio.taskagenda_STRATEGY_VIRADA_DO_DIA"));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager.getScheduledAlarms()) {
            if ("com.bratavio.taskagenda_STRATEGY_VIRADA_DO_DIA".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                assertEquals(todayAt(1, 0), alarm.triggerAtTime);
            }
        }
    }

    @Test
    public void tomorrowsEventsAreSummedUpAndTheSummaryIsArmedAgain() throws Exception {
        saveEventTomorrow(null);

        context.sendBroadcast(ActionReceiver.createIntent(context, "com.bratavio.taskagenda_STRATEGY_EVENTOS_AMANHA"));

        await(() -> isArmed("com.bratavio.taskagenda_STRATEGY_EVENTOS_AMANHA"));
        // The summary is expected under the tag "EVENTOS_AMANHA" with id 0, counting the single
        // event saved for tomorrow.
        Notification summary = notifications.getNotification("EVENTOS_AMANHA", 0);
        assertEquals("1 event tomorrow", summary.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void bootArmsTheRemindersAgain() throws Exception {
        saveEventTomorrow("MODO_ALERTA_NOTIFICACAO");
        // The original trigger time is kept so the re-armed reminder can be recognised by its time
        // alone.
        long time = alarmManager.peekNextScheduledAlarm().triggerAtTime;
        // A reboot empties AlarmManager.
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarmManager.peekNextScheduledAlarm().operation);

        // Only the boot broadcast is sent. The wait requires both the reminder and the day-change
        // alarm to be scheduled again.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        await(() -> isArmed(AlarmScheduler.ACTION_NOTIFICACAO_EVENTO) && isArmed("com.bratavio.taskagenda_STRATEGY_VIRADA_DO_DIA"));
        // An alarm at exactly the saved time shows the reminder came back at the same instant.
        assertTrue(alarmManager.getScheduledAlarms().stream().anyMatch(a -> a.triggerAtTime == time));
    }
}
