/*
 * Runs MainActivity and inspects its second fragment, the calendar tab, whose GridView adapter
 * returns TextViewCalendar cells. Events are written straight through EventDao on days of the
 * current month, then the looper is idled. Each cell's private eventTypes set is read by
 * reflection to see its marks. The test then clicks a day, checks the list intent that starts,
 * pages to the next month, and taps the title to return.
 */
package app.agenda2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bratavio.taskagenda.Activities.MainActivity;
import com.bratavio.taskagenda.BancoDados.EventDao;
import com.bratavio.taskagenda.CustomViews.TextViewCalendar;
import com.bratavio.taskagenda.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.SortedSet;

import agenda.model.Event;
import agenda.model.EventType;
import agenda.model.Time;
import app.agenda.events.EventListFragment;
import app.util.CalendarDate;

/** The calendar tab of the main screen: the month grid marking each day's event types. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTabFragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshState() {
        // Background loads run on the calling thread, so the grid is marked by the time the looper
        // idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * eventTypes has no public getter used here, so reflection reads it. A null result means the
     * cell has no marks.
     */
    private static SortedSet<EventType> marks(TextViewCalendar cell) throws Exception {
        Field types = TextViewCalendar.class.getDeclaredField("eventTypes");
        types.setAccessible(true);
        return (SortedSet<EventType>) types.get(cell);
    }

    private void insert(String title, CalendarDate day, boolean done) {
        // Every event uses the DEFAULT type at 10:00; only the title, day and done flag vary.
        new EventDao(app).insertEvent(new Event(EventType.DEFAULT, "", title, "", day.toCivilDate(), new Time(10, 0), done));
    }

    @Test
    public void monthGridMarksEventDays_opensADay_andPages() throws Exception {
        CalendarDate first = new CalendarDate().setDayOfMonth(1);
        insert("Dentist", new CalendarDate().setDayOfMonth(10), false);
        insert("Gym", new CalendarDate().setDayOfMonth(20), true);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 in the fragment manager is the calendar tab, and index 0 is the week tab.
        Fragment calendar = activity.getSupportFragmentManager().getFragments().get(1);
        GridView grid = calendar.getView().findViewById(R.id.calendar_grid);
        // Seven weekday headers, then blanks up to the weekday of the 1st.
        int day1 = 7 + first.getDayOfWeek() - 1;

        // Counting the day of week from 1 in the first column, day1 is the adapter index of the
        // 1st. For example, if the 1st has day of week 4, day1 = 7 + 3 = 10, and the 10th sits at
        // index 19.
        TextViewCalendar tenth = (TextViewCalendar) grid.getAdapter().getItem(day1 + 9);
        assertEquals("10", tenth.getText().toString());
        // The 10th carries an uncompleted event, so its first mark has DEFAULT's colour.
        assertEquals(EventType.DEFAULT.getColor(), marks(tenth).first().getColor());
        // A day whose events are all done shows the grey placeholder mark.
        assertEquals("-2", marks((TextViewCalendar) grid.getAdapter().getItem(day1 + 19)).first().getId());
        // The 11th has no events, so its set stays null rather than becoming an empty set.
        assertNull(marks((TextViewCalendar) grid.getAdapter().getItem(day1 + 10)));
        // Today's cell is given a background drawable.
        assertNotNull(((TextViewCalendar) grid.getAdapter().getItem(day1 + new CalendarDate().getDayOfMonth() - 1)).getBackground());

        // Clicking the 10th starts EventListFragment with kind 1 and that day's date string as
        // EveData.
        grid.performItemClick(tenth, day1 + 9, 0);
        Intent day = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventListFragment.class.getName(), day.getStringExtra("FRAGMENT_CLASS_NAME"));
        assertEquals(1, day.getBundleExtra("FRAGMENT_ARGS").getInt("TIPO_EVENTO"));
        assertEquals(new CalendarDate().setDayOfMonth(10).toCivilDate().toDateString(), day.getBundleExtra("FRAGMENT_ARGS").getString("EveData"));

        TextView title = calendar.getView().findViewById(R.id.calendar_month_title);
        String thisMonth = title.getText().toString();
        // After paging to the next month, the title changes and the cell object captured earlier
        // no longer carries marks.
        calendar.getView().findViewById(R.id.calendar_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(thisMonth, title.getText().toString());
        assertNull(marks(tenth));
        // Tapping the month title brings the grid back to the current month.
        title.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(thisMonth, title.getText().toString());
    }
}
