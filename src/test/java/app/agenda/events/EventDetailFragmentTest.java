/*
 * Robolectric tests that insert events, series and reminders directly, then open
 * EventDetailFragment inside ContainerFragmentsActivity with the event passed as a bundle and read
 * its views. Background tasks run inline, and settle advances the main looper by one second, so
 * loads and dialogs finish before each assertion. Occurrences are fetched by master code and date
 * through AgendaEvents.findEvent, which lets a test open one occurrence and then check that
 * completing or deleting it changes only what it should.
 */
package app.agenda.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import agenda.model.Alarm;
import agenda.model.BackupDate;
import agenda.model.Event;
import agenda.model.RecurringEvent;
import agenda.model.Time;
import app.agenda.AgendaEvents;
import app.compat.EventActions;
import app.compat.ReminderNotifier;
import app.compat.RecurrenceQueries;
import app.util.CalendarDate;

import com.bratavio.taskagenda.Activities.ContainerFragmentsActivity;
import com.bratavio.taskagenda.BancoDados.EventDao;
import com.bratavio.taskagenda.BancoDados.RecurrenceDao;
import com.bratavio.taskagenda.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The event details as the list, the search, the week view and the widgets open them. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailFragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<ContainerFragmentsActivity> controller;
    private ContainerFragmentsActivity activity;

    @Before
    public void runBackgroundWorkInline() {
        // With the executor replaced by Runnable::run, AsyncTask work runs on the calling thread,
        // and its results are posted back in time for settle to deliver them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private Event insert(String title, BackupDate date, Time time) {
        Event event = new Event();
        event.setTitle(title);
        event.setDate(date);
        event.setTime(time);
        event.setEventCode(String.valueOf(EventActions.insertEvent(app, event, false)));
        return event;
    }

    /**
     * The id returned by the insert is stored as the series code.
     */
    private RecurringEvent insertSeries(Event event, int type, int step, Set<Integer> days, BackupDate end) {
        RecurringEvent series = new RecurringEvent(type, step, days, end, event);
        series.setCode(String.valueOf(RecurrenceQueries.insertRecurrence(app, series, false)));
        return series;
    }

    private void open(Event event) {
        controller = Robolectric.buildActivity(ContainerFragmentsActivity.class, ContainerFragmentsActivity.createFragmentIntent(
                app, EventDetailFragment.class.getName(), Event.toBundle(event, new android.os.Bundle()))).setup();
        activity = controller.get();
        settle();
    }

    private void settle() {
        // Runs the main looper's posted and delayed work for 1000 ms of simulated time, so results
        // from the fragment's loads reach the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Event occurrence(Event master, String date) {
        return AgendaEvents.findEvent(app, master.getEventCode(), date);
    }

    /** Deletes through the menu: confirm, then pick a row of the series dialog. */
    private void delete(int row) {
        shadowOf(activity).clickMenuItem(R.id.event_detail_action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The latest dialog at this point is the series choice that follows the confirmation; a
        // row is checked before its positive button is pressed.
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        choice.getListView().setItemChecked(row, true);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void showsTheEventWithItsRecurrenceAndReminders() {
        Event event = new Event();
        event.setTitle("Piano lesson");
        event.setDescription("Bring the scores");
        event.setDate(new BackupDate(2031, 3, 3));
        event.setTime(new Time(17, 0));
        event.setEndTime(new Time(18, 0));
        event.setEventCode(String.valueOf(EventActions.insertEvent(app, event, false)));
        // The series repeats every 2 weeks on Calendar days 2 and 4. 17 March 2031 is the Monday
        // two weeks after the start on Monday 3 March, so it is a real occurrence.
        insertSeries(event, 6, 2, new java.util.HashSet<>(List.of(2, 4)), null);
        Alarm alarm = new Alarm();
        alarm.setType("TIPO_MINUTOS_ANTES");
        alarm.setMinutesBefore(30);
        // Schedules one reminder of 30 minutes before, which the details show as a single row.
        ReminderNotifier.rescheduleReminders(app, new ArrayList<>(List.of(alarm)), event, false);

        open(occurrence(event, "2031-03-17"));

        assertEquals("Piano lesson", text(R.id.event_detail_title));
        assertEquals("Bring the scores", text(R.id.event_detail_description));
        assertTrue(text(R.id.event_detail_date).contains("17"));
        // Both times appear in 12-hour form: 17:00 as 5:00 and 18:00 as 6:00.
        assertTrue(text(R.id.event_detail_time).contains("5:00") && text(R.id.event_detail_time).contains("6:00"));
        assertEquals("Every 2 weeks, Monday, Wednesday.", text(R.id.event_detail_recurrence));
        ViewGroup reminders = activity.findViewById(R.id.container_reminders);
        assertEquals(1, reminders.getChildCount());
        assertEquals("30 minutes before", ((TextView) reminders.getChildAt(0).findViewById(R.id.change_button)).getText().toString());
        // The reminder row is expected to show only its label, with button_reminder gone.
        assertEquals(View.GONE, reminders.getChildAt(0).findViewById(R.id.button_reminder).getVisibility());
    }

    @Test
    public void countsTheDaysAheadAndClosesOnceTheEventIsDeletedInTheBackground() {
        // The date is set four days ahead of today and has no time, so the status reads In 4 days
        // whenever the test runs.
        Event event = insert("Dentist", new CalendarDate().addDays(4).toCivilDate(), null);
        open(event);
        assertEquals("In 4 days", text(R.id.event_detail_status));

        controller.pause().stop();
        // The row is deleted while the activity is stopped. When the activity resumes, the
        // fragment reloads, finds no event and finishes the activity.
        new EventDao(app).deleteEvent(event.getEventCode());
        controller.restart().start().resume();
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void completeMarksOnlyThatOccurrence() {
        Event master = insert("Water plants", new BackupDate(2031, 3, 1), null);
        // Type 1 with step 1 gives one occurrence per day from 1 March.
        insertSeries(master, 1, 1, null, null);
        open(occurrence(master, "2031-03-04"));

        shadowOf(activity).clickMenuItem(R.id.event_detail_action_complete);

        assertEquals(app.getString(R.string.event_detail_completed), text(R.id.event_detail_status));
        // Only 4 March is completed: 5 March stays open, and the master row read through EventDao
        // is not marked.
        assertTrue(occurrence(master, "2031-03-04").isCompleted());
        assertFalse(occurrence(master, "2031-03-05").isCompleted());
        assertFalse(new EventDao(app).findEvent(master.getEventCode()).isCompleted());
    }

    @Test
    public void deleteEndsTheSeriesBeforeThisOccurrenceOrRemovesItAll() {
        Event master = insert("Water plants", new BackupDate(2031, 3, 1), null);
        insertSeries(master, 1, 1, null, null);

        open(occurrence(master, "2031-03-10"));
        // Row 2 ends the series the day before the opened occurrence, so the end date becomes 9
        // March.
        delete(2);
        assertTrue(activity.isFinishing());
        assertEquals("2031-03-09", RecurrenceQueries.findRecurrence(app, master.getEventCode()).getEndDate().format());
        // Nine events remain in March, one for each day from 1 to 9.
        assertEquals(9, AgendaEvents.getEventsInRange(app, new BackupDate(2031, 3, 1), new BackupDate(2031, 3, 31)).size());

        // 5 March still falls before the new end date, so the occurrence can be opened.
        open(occurrence(master, "2031-03-05"));
        delete(1);
        // Row 1 removes the whole series, leaving no event and no recurrence stored.
        assertEquals(0, new EventDao(app).listEvents().size());
        assertEquals(0, new RecurrenceDao(app).listRecurrences().size());
    }
}
