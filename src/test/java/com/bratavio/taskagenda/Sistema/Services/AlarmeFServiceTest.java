/*
 * Tests alarm-mode reminders end to end. fireAlarmModeReminder saves an event, fires its reminder
 * alarm and captures the service start that ActionReceiver requested. Each test then drives
 * AlarmeFService by hand with a ServiceController, feeding it that intent and any later start
 * intents with rising start ids, because Robolectric does not run started services on its own.
 * Ringing is detected through the MediaPlayer shadows collected in @Before. The alarm screen is
 * built from the foreground notification's full-screen intent. The tests cover ringing, a deleted
 * event, closing the screen, a second alarm arriving while the first is up, and an unanswered
 * alarm.
 */
package com.bratavio.taskagenda.Sistema.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.widget.TextView;

import com.bratavio.taskagenda.Activities.AlarmeActivity;
import com.bratavio.taskagenda.BancoDados.EventDao;
import com.bratavio.taskagenda.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import agenda.model.Alarm;
import agenda.model.BackupDate;
import agenda.model.Event;
import agenda.model.Time;
import app.compat.AlarmScheduler;
import app.compat.EventActions;
import app.compat.ReminderNotifier;

/**
 * Alarm-mode reminders: ActionReceiver hands them to AlarmeFService, which rings and shows
 * AlarmeActivity through its foreground notification.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmeFServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    /**
     * Filled by the create listener with the shadow of every MediaPlayer built during the test.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void recordPlayers() {
        // Ringtone plays only with the alarm volume up.
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        // Every media source reports a 1000 ms duration with no preparation delay, so a sound runs
        // out after one second of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Recording each player lets isRinging check all of them, whichever one the service
        // created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** Saves an event with an alarm-mode reminder, fires it and returns the service's start. */
    private Intent fireAlarmModeReminder(String title, int hour) throws InterruptedException {
        // Same setup as the receiver tests: an event tomorrow at the given hour, with one reminder
        // 15 minutes before.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, 1);
        Event event = new Event();
        event.setTitle(title);
        event.setDate(new BackupDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH) + 1, at.get(Calendar.DAY_OF_MONTH)));
        event.setTime(new Time(hour, 0));
        event.setEventCode(String.valueOf(EventActions.insertEvent(app, event, false)));
        Alarm reminder = new Alarm();
        reminder.setType("TIPO_MINUTOS_ANTES");
        reminder.setMinutesBefore(15);
        reminder.setAlertMode("MODO_ALERTA_ALARME");
        List<Alarm> reminders = new ArrayList<>();
        reminders.add(reminder);
        ReminderNotifier.rescheduleReminders(app, reminders, event, false);

        // The running service has also armed the daily broadcasts; fire this reminder.
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarmManager.getScheduledAlarms()) {
            // Only alarms carrying the reminder action are fired; the other scheduled alarms are
            // left alone.
            if (AlarmScheduler.ACTION_NOTIFICACAO_EVENTO.equals(shadowOf(scheduled.operation).getSavedIntent().getAction())) {
                alarmManager.fireAlarm(scheduled);
            }
        }
        // Polls up to 250 × 20 ms for the receiver to request a service start.
        // getNextStartedService then removes that start from the queue, so a later call only sees
        // newer starts.
        for (int i = 0; i < 250 && shadowOf(app).peekNextStartedService() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return shadowOf(app).getNextStartedService();
    }

    private boolean isRinging() {
        // isReallyPlaying is true only for a player that is actually started, not one that is
        // paused, stopped or finished.
        return players.stream().anyMatch(ShadowMediaPlayer::isReallyPlaying);
    }

    @Test
    public void alarmModeReminderRingsAndShowsTheAlarmScreen() throws Exception {
        Intent push = fireAlarmModeReminder("Dentist", 10);
        // The receiver is expected to start the service with ACTION_PUSH.
        assertEquals("ACTION_PUSH", push.getAction());

        // Passes flags 0 and start id 1 to onStartCommand, as the first start the system would
        // deliver.
        AlarmeFService service = Robolectric.buildService(AlarmeFService.class, push).create().startCommand(0, 1).get();

        assertTrue(isRinging());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        // The saved intent is the one the system would launch full-screen; building the activity
        // from it checks the title it shows.
        Intent screen = shadowOf(foreground.fullScreenIntent).getSavedIntent();
        AlarmeActivity activity = Robolectric.buildActivity(AlarmeActivity.class, screen).setup().get();
        assertEquals("Dentist", ((TextView) activity.findViewById(R.id.tvTitulo)).getText().toString());
    }

    @Test
    public void alarmOfAnEventDeletedMeanwhileStillGoesToTheForeground() throws Exception {
        Intent push = fireAlarmModeReminder("Dentist", 10);
        // The event row is removed after the start intent exists but before the service handles
        // it.
        new EventDao(app).deleteEvent(push.getStringExtra("ID_EVENTO"));

        AlarmeFService service = Robolectric.buildService(AlarmeFService.class, push).create().startCommand(0, 1).get();

        // The foreground notification must still carry the event's title after the delete.
        assertEquals("Dentist", shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void closingTheAlarmScreenStopsTheAlarm() throws Exception {
        Intent push = fireAlarmModeReminder("Dentist", 10);
        ServiceController<AlarmeFService> service = Robolectric.buildService(AlarmeFService.class, push).create().startCommand(0, 1);
        Intent screen = shadowOf(shadowOf(service.get()).getLastForegroundNotification().fullScreenIntent).getSavedIntent();
        ActivityController<AlarmeActivity> activity = Robolectric.buildActivity(AlarmeActivity.class, screen).setup();

        // The close tap and the teardown together make the screen ask for ACTION_POP. The test
        // reads that request and hands it to the service with start id 2.
        activity.get().findViewById(R.id.ibClose).performClick();
        activity.pause().stop().destroy();
        Intent pop = shadowOf(app).getNextStartedService();
        assertEquals("ACTION_POP", pop.getAction());
        service.withIntent(pop).startCommand(0, 2);

        // After the pop, the sound is off, the foreground is dropped and the service has stopped
        // itself.
        assertFalse(isRinging());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void secondAlarmWaitsForTheFirstAndRingsOnceTheFirstIsStopped() throws Exception {
        Intent first = fireAlarmModeReminder("Dentist", 10);
        ServiceController<AlarmeFService> service = Robolectric.buildService(AlarmeFService.class, first).create().startCommand(0, 1);
        Intent firstScreen = shadowOf(shadowOf(service.get()).getLastForegroundNotification().fullScreenIntent).getSavedIntent();
        ActivityController<AlarmeActivity> screen = Robolectric.buildActivity(AlarmeActivity.class, firstScreen).setup();
        // The first alarm's sound is over, but nobody has stopped it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // A second event at 11:00 gets its own reminder fired while the first alarm is still in
        // the foreground.
        Intent second = fireAlarmModeReminder("Meeting", 11);
        int secondId = Integer.parseInt(second.getStringExtra("ID_EVENTO"));
        // The second push arrives while the first alarm still holds the foreground.
        service.withIntent(second).startCommand(0, 2);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The second alarm shows as its own notification under its event id, while the foreground
        // id stays the first one's.
        assertEquals("Meeting", shadowOf(notifications).getNotification(null, secondId)
                .extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(Integer.parseInt(first.getStringExtra("ID_EVENTO")), shadowOf(service.get()).getLastForegroundNotificationId());

        // Stopped from the notification: the service closes the first screen itself, and that
        // close must not stop the second alarm as well.
        AlarmeFService.requestPop(app);
        // The pop request produced by requestPop is fed in with start id 3.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();

        // No further start request was queued, so destroying the first screen did not send a
        // second pop.
        assertNull(shadowOf(app).peekNextStartedService());
        assertEquals(secondId, shadowOf(service.get()).getLastForegroundNotificationId());
        // The second alarm has taken over the foreground and is now ringing.
        assertTrue(isRinging());
    }

    @Test
    public void unansweredAlarmTimesOutIntoANotification() throws Exception {
        Intent push = fireAlarmModeReminder("Dentist", 10);
        ServiceController<AlarmeFService> service = Robolectric.buildService(AlarmeFService.class, push).create().startCommand(0, 1);

        // Sixty seconds of looper time pass with nobody answering. Afterwards the sound is off,
        // the service has stopped itself and one notification is left.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);

        assertFalse(isRinging());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
    }
}
