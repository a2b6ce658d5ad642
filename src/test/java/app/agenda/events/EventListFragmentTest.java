/*
 * Exercises EventListFragment inside ContainerFragmentsActivity, opened with a TIPO_EVENTO kind
 * and an optional EveData date. Data is seeded through EventActions and RecurrenceQueries. The
 * list is opened with open(args(...)), and results are read from the adapter's ListItem rows or
 * from EventDao, AgendaEvents and EventRecords. The helpers stack: position finds a row by title,
 * row lays the list out so that position has a child view, and longPress uses both to reach a
 * row's menu. AsyncTask work runs inline, except in the sort test, which queues it so that a sort
 * lands before the first load ends.
 */
package app.agenda.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import agenda.model.Alarm;
import agenda.model.BackupDate;
import agenda.model.Event;
import agenda.model.RecurringEvent;
import agenda.model.Time;
import app.agenda.AgendaEvents;
import app.agenda.list.ListItem;
import app.compat.EventActions;
import app.compat.EventRecords;
import app.compat.ReminderNotifier;
import app.compat.RecurrenceQueries;
import app.util.CalendarDate;

import com.bratavio.taskagenda.Activities.ContainerFragmentsActivity;
import com.bratavio.taskagenda.BancoDados.EventDao;
import com.bratavio.taskagenda.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The event list as the drawer, the week view and the day link open it. */
@RunWith(RobolectricTestRunner.class)
public class EventListFragmentTest {
    /**
     * The application context is shared by the seeding helpers and the fragment, so both use the
     * same database.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private ContainerFragmentsActivity activity;

    @Before
    public void runBackgroundWorkInline() {
        // Background loads run synchronously, so the list is filled by the time settle returns.
        // The sort test replaces this executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Inserts one event and keeps the returned id as its code, so lookups by code work afterwards.
     * A null time makes the event untimed.
     */
    private Event insert(String title, BackupDate date, Time time) {
        Event event = new Event();
        event.setTitle(title);
        event.setDate(date);
        event.setTime(time);
        event.setEventCode(String.valueOf(EventActions.insertEvent(app, event, false)));
        return event;
    }

    /**
     * Seeds an untimed base event and wraps it in a RecurringEvent of the given type. In these
     * tests, type 1 yields an occurrence every day, as the week and month lists show.
     */
    private RecurringEvent insertSeries(String title, BackupDate date, int type) {
        Event event = insert(title, date, null);
        RecurringEvent series = new RecurringEvent(type, 1, null, null, event);
        // The recurrence id becomes the series code, which EventRecords.loadRecordMap later looks
        // up.
        series.setCode(String.valueOf(RecurrenceQueries.insertRecurrence(app, series, false)));
        return series;
    }

    /**
     * Each call replaces the activity, so the helpers below always read the most recently opened
     * list.
     */
    private void open(Bundle args) {
        activity = Robolectric.buildActivity(ContainerFragmentsActivity.class,
                ContainerFragmentsActivity.createFragmentIntent(app, EventListFragment.class.getName(), args)).setup().get();
        settle();
    }

    /**
     * A null date leaves the EveData key out of the bundle entirely.
     */
    private Bundle args(int kind, BackupDate date) {
        Bundle args = new Bundle();
        args.putInt("TIPO_EVENTO", kind);
        if (date != null) args.putString("EveData", date.format());
        return args;
    }

    private void settle() {
        // Idles the main looper for 2000 ms, long enough for list loads and the refreshes that
        // follow a check, delete or sort to post their results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }

    private ListView list() {
        return activity.findViewById(R.id.listview);
    }

    /** Event rows as "title date", in list order; headers and the now separator left out. */
    private List<String> shown() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            ListItem item = (ListItem) list().getAdapter().getItem(i);
            if (!item.isHeader && !item.isSpecial) rows.add(item.task.getTitle() + " " + item.task.getDate().format());
        }
        return rows;
    }

    /**
     * Scans every adapter row, including headers whose task is null. If the title isn't listed, it
     * fails the test instead of returning a sentinel.
     */
    private int position(String title) {
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            ListItem item = (ListItem) list().getAdapter().getItem(i);
            if (item.task != null && title.equals(item.task.getTitle())) return i;
        }
        throw new AssertionError(title + " not listed");
    }

    /**
     * ListView creates child views only after measure and layout. A 1080 by 20000 pass is tall
     * enough for the rows these tests seed, so an adapter position maps to child index position
     * minus the first visible position.
     */
    private View row(int position) {
        ListView list = list();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 20000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Invokes the long-click listener directly with the laid-out row, then picks the given entry
     * in the menu dialog. In these tests, entry 0 leads to delete and entry 1 to duplicate.
     */
    private void longPress(String title, int option) {
        int position = position(title);
        list().getOnItemLongClickListener().onItemLongClick(list(), row(position), position, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        settle();
    }

    @Test
    public void listsOverdueDayWeekAndMonth() {
        // "Yesterday" is taken from the real clock, so the overdue list has a past item whenever
        // the test runs.
        BackupDate yesterday = new CalendarDate().addDays(-1).toCivilDate();
        insert("Late report", yesterday, null);
        // This past event is marked completed and saved again, so it should not count as overdue.
        Event done = insert("Done report", yesterday, null);
        done.setCompleted(true);
        EventActions.saveEvent(app, done);
        insert("Dentist", new BackupDate(2031, 3, 4), new Time(10, 0));
        insert("Haircut", new BackupDate(2031, 3, 6), null);
        insert("Trip", new BackupDate(2031, 3, 25), null);
        insertSeries("Standup", new BackupDate(2031, 3, 3), 1);

        open(args(-1, null));
        // Kind -1 lists only the uncompleted past event. The completed one, the future events and
        // the series are all left out.
        assertEquals(List.of("Late report " + yesterday.format()), shown());

        open(args(1, new BackupDate(2031, 3, 4)));
        // Kind 1 on 4 March puts the untimed series occurrence before the 10:00 Dentist.
        assertEquals(List.of("Standup 2031-03-04", "Dentist 2031-03-04"), shown());

        open(args(2, new BackupDate(2031, 3, 2)));
        // Kind 2 for 2 March lists Standup from its first day, the 3rd, through the 8th. Within 6
        // March, Haircut comes before Standup.
        assertEquals(List.of("Standup 2031-03-03", "Standup 2031-03-04", "Dentist 2031-03-04", "Standup 2031-03-05",
                "Haircut 2031-03-06", "Standup 2031-03-06", "Standup 2031-03-07", "Standup 2031-03-08"), shown());

        open(args(3, new BackupDate(2031, 3, 15)));
        List<String> month = shown();
        // From 3 to 31 March, Standup occurs 29 times; Dentist, Haircut and Trip add 3 more, for
        // 32 rows.
        assertEquals(29 + 3, month.size());
        assertTrue(month.contains("Trip 2031-03-25"));
        assertTrue(month.contains("Standup 2031-03-31"));
    }

    @Test
    public void checkingARowCompletesTheEventOrOnlyThatOccurrence() {
        Event single = insert("Call bank", new BackupDate(2031, 3, 4), null);
        RecurringEvent series = insertSeries("Water plants", new BackupDate(2031, 3, 1), 1);
        open(args(1, new BackupDate(2031, 3, 4)));

        ((CheckBox) row(position("Call bank")).findViewById(R.id.taskCheck)).performClick();
        ((CheckBox) row(position("Water plants")).findViewById(R.id.taskCheck)).performClick();

        // Checking a single event's box marks its stored row completed.
        assertTrue(new EventDao(app).findEvent(single.getEventCode()).isCompleted());
        // For the series, the base row stays open. Only the 4 March occurrence reads as completed
        // through AgendaEvents, while 5 March stays open.
        assertFalse(new EventDao(app).findEvent(series.getEvent().getEventCode()).isCompleted());
        assertTrue(AgendaEvents.findEvent(app, series.getEvent().getEventCode(), "2031-03-04").isCompleted());
        assertFalse(AgendaEvents.findEvent(app, series.getEvent().getEventCode(), "2031-03-05").isCompleted());
    }

    @Test
    public void longPressDeletesAnEventOrOneOccurrenceOfASeries() {
        insert("Call bank", new BackupDate(2031, 3, 4), null);
        RecurringEvent series = insertSeries("Water plants", new BackupDate(2031, 3, 1), 1);
        open(args(1, new BackupDate(2031, 3, 4)));

        // Delete plus confirmation removes the single event outright, leaving one stored row, the
        // series base.
        longPress("Call bank", 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(List.of("Water plants 2031-03-04"), shown());
        assertEquals(1, new EventDao(app).listEvents().size());

        longPress("Water plants", 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // A series asks what to delete; the first row is this occurrence only.
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // A series gets a further three-row dialog. Confirming with its default selection deletes
        // only this occurrence.
        assertEquals(3, choice.getListView().getCount());
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(List.of(), shown());
        // The deletion is kept as a per-date record on the series, not by removing the base event.
        assertTrue(EventRecords.loadRecordMap(app, series).get("2031-03-04").isDeleted());
        // Without the deletion, 2–5 March would hold four occurrences. With the 4th deleted, three
        // remain.
        assertEquals(3, AgendaEvents.getEventsInRange(app, new BackupDate(2031, 3, 2), new BackupDate(2031, 3, 5)).size());
    }

    @Test
    public void duplicateOpensTheFormWithACopyAndItsReminders() {
        Event event = insert("Call bank", new BackupDate(2031, 3, 4), new Time(9, 0));
        Alarm alarm = new Alarm();
        alarm.setType("TIPO_MINUTOS_ANTES");
        alarm.setMinutesBefore(30);
        alarm.setAlertMode("MODO_ALERTA_ALARME");
        // A 30-minute alarm-mode reminder on the original lets the test check that its mode
        // carries over to the copy.
        ReminderNotifier.rescheduleReminders(app, new ArrayList<>(List.of(alarm)), event, false);
        open(args(1, new BackupDate(2031, 3, 4)));

        longPress("Call bank", 1);

        Intent started = shadowOf(activity).getNextStartedActivity();
        // Duplicating starts the form through an intent that names EventEditFragment.
        assertEquals(EventEditFragment.class.getName(), started.getStringExtra("FRAGMENT_CLASS_NAME"));
        ContainerFragmentsActivity form = Robolectric.buildActivity(ContainerFragmentsActivity.class, started).setup().get();
        settle();
        shadowOf(form).clickMenuItem(R.id.salvar);
        settle();

        List stored = new EventDao(app).listEvents();
        // Saving the form unchanged inserts a second row, and the test reads index 1 as the copy.
        assertEquals(2, stored.size());
        Event copy = (Event) stored.get(1);
        assertEquals("Call bank", copy.getTitle());
        // The copy's reminder keeps its mode; the form adds its usual one at the event's time.
        List<String> copied = new ArrayList<>();
        for (Alarm a : ReminderNotifier.filterEventReminders(app, copy)) copied.add(a.getMinutesBefore() + " " + a.getAlertMode());
        java.util.Collections.sort(copied);
        assertEquals(List.of("0 MODO_ALERTA_NOTIFICACAO", "30 MODO_ALERTA_ALARME"), copied);
        // The original still has exactly its one reminder after the copy is saved.
        assertEquals(1, ReminderNotifier.filterEventReminders(app, event).size());
    }

    @Test
    public void anUnlistedKindListsAllEvents() {
        // The date is three days after today, so it stays in the future whenever the test runs.
        insert("Dentist", new CalendarDate().addDays(3).toCivilDate(), null);
        open(args(0, null));
        assertEquals(List.of("Dentist " + new CalendarDate().addDays(3).toCivilDate().format()), shown());

        open(args(0, new BackupDate(2031, 3, 4)));
        // With kind 0, the subtitle shows the all-events label even when a date is passed.
        assertEquals(app.getString(R.string.todos_eventos), activity.getSupportActionBar().getSubtitle());
    }

    @Test
    public void sortingBeforeTheFirstLoadEndsStillListsTheEvents() {
        insert("Dentist", new BackupDate(2031, 3, 4), null);
        List<Runnable> queued = new ArrayList<>();
        // This replaces the inline executor: tasks are collected instead of run, so the first load
        // is still pending when the sort is chosen.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        open(args(1, new BackupDate(2031, 3, 4)));

        shadowOf(activity).clickMenuItem(R.id.sort);
        // The sort menu appears as a popup window, and its content view is the option list. Item 1
        // is then picked.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 1, 1);
        while (!queued.isEmpty()) queued.remove(0).run();
        settle();
        // Once the queued tasks have run in order, the list still shows the event, so the late
        // first load did not leave it empty.
        assertEquals(List.of("Dentist 2031-03-04"), shown());
    }

    @Test
    public void aRecycledRowShowsTheCompletedBadgeOfItsOwnEvent() {
        Event done = insert("Call bank", new BackupDate(2031, 3, 4), null);
        done.setCompleted(true);
        EventActions.saveEvent(app, done);
        insert("Pay rent", new BackupDate(2031, 3, 4), null);
        open(args(1, new BackupDate(2031, 3, 4)));

        // Binds the completed event's row with no convertView, then rebinds that same view for an
        // open event and back again, as ListView recycling would.
        View recycled = list().getAdapter().getView(position("Call bank"), null, list());
        list().getAdapter().getView(position("Pay rent"), recycled, list());
        // The badge is hidden for Pay rent even though the view last showed Call bank.
        assertEquals(View.GONE, recycled.findViewById(R.id.completedBadge).getVisibility());
        list().getAdapter().getView(position("Call bank"), recycled, list());
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.completedBadge).getVisibility());
    }
}
