/*
 * Drives the event form under Robolectric by launching ContainerFragmentsActivity with
 * EventEditFragment and an Event argument. Each test fills views, saves through the menu, and
 * reads the result back through EventDao, ReminderNotifier, RecurrenceQueries and AgendaEvents.
 * AsyncTask work runs inline from the @Before method, and settle idles the main looper after each
 * UI step so that saves, dialogs and finish calls complete before the assertions run. Call open,
 * or build the activity some other way, first: save and every view lookup read the activity field
 * it sets.
 */
package app.agenda.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import agenda.model.Alarm;
import agenda.model.BackupDate;
import agenda.model.Event;
import agenda.model.Time;
import app.agenda.AgendaEvents;
import app.compat.EventActions;
import app.compat.ReminderNotifier;
import app.compat.RecurrenceQueries;

import com.bratavio.taskagenda.Activities.ContainerFragmentsActivity;
import com.bratavio.taskagenda.BancoDados.EventDao;
import com.bratavio.taskagenda.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The event form as the list's add button and the detail's edit open it. */
@RunWith(RobolectricTestRunner.class)
public class EventEditFragmentTest {
    /**
     * The application context is shared by the form and the test's DAO calls, so reads see the
     * same database the form wrote to.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The helpers act on whichever activity was built last. The back-press test builds it from the
     * list's started intent instead of calling open.
     */
    private ContainerFragmentsActivity activity;

    @Before
    public void runBackgroundWorkInline() {
        // AsyncTask bodies run on the calling thread, so background loads and saves finish within
        // the UI step that started them instead of waiting on a pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * The event travels under the "Evento" key. A bare Event with only a date and time opens the
     * form for a new entry, while an event loaded from storage opens it for editing. setup drives
     * the activity to the resumed state.
     */
    private void open(Event event) {
        android.os.Bundle args = new android.os.Bundle();
        args.putSerializable("Evento", event);
        activity = Robolectric.buildActivity(ContainerFragmentsActivity.class,
                ContainerFragmentsActivity.createFragmentIntent(app, EventEditFragment.class.getName(), args)).setup().get();
        settle();
    }

    /**
     * Advances the paused main looper by 500 ms, running messages posted or delayed within that
     * window, such as dialog results and the post-save finish.
     */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Fires the form's save action as a menu click, then lets the work it posts drain.
     */
    private void save() {
        shadowOf(activity).clickMenuItem(R.id.salvar);
        settle();
    }

    /**
     * Collects the offsets of the reminders ReminderNotifier returns for the event and sorts them
     * ascending, so comparisons don't depend on storage order; offsets 15 and 0 come back as [0,
     * 15].
     */
    private List<Integer> minutesBefore(Event event) {
        List<Integer> minutes = new ArrayList<>();
        for (Alarm alarm : ReminderNotifier.filterEventReminders(app, event)) minutes.add(alarm.getMinutesBefore());
        java.util.Collections.sort(minutes);
        return minutes;
    }

    @Test
    public void newEventIsStoredWithItsReminders() {
        Event event = new Event();
        event.setDate(new BackupDate(2031, 5, 10));
        event.setTime(new Time(9, 0));
        open(event);

        ((EditText) activity.findViewById(R.id.edittext_2)).setText("Dentist");
        ((EditText) activity.findViewById(R.id.edittext_1)).setText("Check-up");
        // A start time brings a reminder at the event's time; one more is picked from the presets.
        activity.findViewById(R.id.add_reminders).performClick();
        // The add_reminders click leaves the preset dialog as the latest one, and its quick_list
        // holds the presets.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView presets = dialog.findViewById(R.id.quick_list);
        // Preset row 2 is the 15-minute choice, as the final [0, 15] shows alongside the reminder
        // at the event's own time.
        shadowOf(presets).performItemClick(2);
        save();

        // A one-day range returns only events on 10 May 2031, so a size of 1 confirms exactly one
        // row was written.
        List stored = new EventDao(app).listEventsBetween(new BackupDate(2031, 5, 10), new BackupDate(2031, 5, 10));
        assertEquals(1, stored.size());
        Event saved = (Event) stored.get(0);
        assertEquals("Dentist", saved.getTitle());
        assertEquals("Check-up", saved.getDescription());
        assertEquals("09:00", saved.getTime().format());
        assertEquals(List.of(0, 15), minutesBefore(saved));
        // A successful save closes the form's activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editingUpdatesTheRowAndReplacesItsReminders() {
        Event event = new Event();
        event.setTitle("Gym");
        event.setDate(new BackupDate(2031, 6, 1));
        event.setTime(new Time(18, 30));
        // The event is stored first and the returned id is kept as its code, so the reminder call
        // and the lookups below can find it.
        event.setEventCode(String.valueOf(EventActions.insertEvent(app, event, false)));
        Alarm alarm = new Alarm();
        alarm.setType("TIPO_MINUTOS_ANTES");
        alarm.setMinutesBefore(60);
        alarm.setAlertMode("MODO_ALERTA_NOTIFICACAO");
        List<Alarm> alarms = new ArrayList<>(List.of(alarm));
        // A 60-minutes-before notification reminder is scheduled on the stored event before the
        // form opens.
        ReminderNotifier.rescheduleReminders(app, alarms, event, false);

        // A null occurrence date loads the stored event itself, which is what the form then edits.
        open(AgendaEvents.findEvent(app, event.getEventCode(), null));
        EditText title = activity.findViewById(R.id.edittext_2);
        assertEquals("Gym", title.getText().toString());
        title.setText("Gym class");
        activity.findViewById(R.id.add_reminders).performClick();
        // Preset row 1 adds a 10-minute reminder. The expected set after saving is exactly [10,
        // 60].
        shadowOf((ListView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.quick_list)).performItemClick(1);
        save();

        Event saved = new EventDao(app).findEvent(event.getEventCode());
        assertEquals("Gym class", saved.getTitle());
        assertEquals(List.of(10, 60), minutesBefore(saved));
        // A single stored row shows that the save updated the existing event instead of inserting
        // a second one.
        assertEquals(1, new EventDao(app).listEvents().size());
    }

    @Test
    public void customWeeklyRepeatIsSavedAsTheEventsSeries() {
        Event event = new Event();
        event.setDate(new BackupDate(2031, 3, 3));
        open(event);
        ((EditText) activity.findViewById(R.id.edittext_2)).setText("Swim");

        // Opens the repeat-choice dialog. Rows 3 and 4 are checked by their labels, and row 5
        // opens the custom repeat dialog.
        activity.findViewById(R.id.container_tipo_recorrencia).performClick();
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        // Rows 3 and 4 make monthly (3) and yearly (4) series.
        assertEquals(app.getString(R.string.labelRepeatMonthly), choices.getListView().getAdapter().getItem(3));
        assertEquals(app.getString(R.string.labelRepeatYearly), choices.getListView().getAdapter().getItem(4));
        shadowOf(choices).clickOnItem(5);
        AlertDialog custom = ShadowAlertDialog.getLatestAlertDialog();
        android.view.ViewGroup weekdays = custom.findViewById(R.id.dialog_repeat_options_weeks);
        // Children 1 and 3 of the weekday row are toggled. The dates expected below (3, 5, 10 and
        // 12 March) show those two weekdays repeating each week from the event's date.
        weekdays.getChildAt(1).performClick();
        weekdays.getChildAt(3).performClick();
        // Confirming applies the custom rule to the form, and settle lets the dialog close before
        // the event is saved.
        custom.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        save();

        Event saved = (Event) new EventDao(app).listEvents().get(0);
        // The stored recurrence for the event has type 6, the value the custom weekly rule is
        // saved as.
        assertEquals(6, RecurrenceQueries.findRecurrence(app, saved.getEventCode()).getType());
        List<String> dates = new ArrayList<>();
        // Expanding 3–12 March gives one Event per occurrence. Sorting the formatted dates makes
        // the check independent of order.
        for (Object o : AgendaEvents.getEventsInRange(app, new BackupDate(2031, 3, 3), new BackupDate(2031, 3, 12))) {
            dates.add(((Event) o).getDate().format());
        }
        java.util.Collections.sort(dates);
        assertEquals(List.of("2031-03-03", "2031-03-05", "2031-03-10", "2031-03-12"), dates);
    }

    @Test
    public void backWithUnsavedChangesOffersToSaveThem() {
        // Opened from a day list's add button, the form starts on that day.
        android.os.Bundle listArgs = new android.os.Bundle();
        // Kind 1 with an EveData date opens the day list, whose fab launches the form.
        listArgs.putInt("TIPO_EVENTO", 1);
        listArgs.putString("EveData", "2031-03-04");
        ContainerFragmentsActivity list = Robolectric.buildActivity(ContainerFragmentsActivity.class,
                ContainerFragmentsActivity.createFragmentIntent(app, EventListFragment.class.getName(), listArgs)).setup().get();
        settle();
        list.findViewById(R.id.fab).performClick();
        // The form is built from the intent the fab started, so it receives whatever date the list
        // passed along.
        activity = Robolectric.buildActivity(ContainerFragmentsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        settle();
        ((EditText) activity.findViewById(R.id.edittext_2)).setText("Call mom");

        // Pressing back with an edited title raises the save-or-discard prompt instead of leaving
        // at once.
        activity.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.descartarAlteracoes), shadowOf(ask).getMessage().toString());
        // The positive button saves. The stored event keeps the typed title and the list's date,
        // and the activity finishes.
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        Event saved = (Event) new EventDao(app).listEvents().get(0);
        assertEquals("Call mom", saved.getTitle());
        assertEquals("2031-03-04", saved.getDate().format());
        assertTrue(activity.isFinishing());
    }
}
