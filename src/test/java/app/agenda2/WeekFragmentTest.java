/*
 * Runs MainActivity and inspects its first fragment, the week tab. That tab places event views in
 * per-day columns under day_columns, with a top margin derived from each event's time. Events are
 * written through EventDao for today, the start of the week and next week, and idle waits out the
 * staggered view additions. The first test checks placement, the pending count, the detail intent
 * from a click, and paging forward a week. The second detaches and reattaches the fragment to
 * check that the hour labels come back.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bratavio.taskagenda.Activities.MainActivity;
import com.bratavio.taskagenda.BancoDados.EventDao;
import com.bratavio.taskagenda.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import agenda.model.Event;
import agenda.model.EventType;
import agenda.model.Time;
import app.agenda.events.EventDetailFragment;
import app.util.CalendarDate;

/** The agenda tab of the main screen: the week's events placed in their day and hour. */
@RunWith(RobolectricTestRunner.class)
public class WeekFragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshState() {
        // Background loads run on the calling thread, so only the posted view additions remain for
        // idle to drain.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void idle() {
        // Event views are added a few milliseconds apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Looks only at direct children and returns the first TextView whose text equals the given
     * string, or null if there is none.
     */
    private static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) return child;
        }
        return null;
    }

    private void insert(String title, CalendarDate day, int hour, boolean done) {
        // Every time is on the half hour, so the margin check also covers minutes.
        new EventDao(app).insertEvent(new Event(EventType.DEFAULT, "", title, "", day.toCivilDate(), new Time(hour, 30), done));
    }

    @Test
    public void weekShowsItsEventsInTheirDayAndHour_andMovesToTheNextWeek() {
        CalendarDate today = new CalendarDate();
        CalendarDate weekStart = new CalendarDate().moveToWeekStart();
        CalendarDate nextWeek = new CalendarDate().addWeeks(1);
        insert("Dentist", today, 9, false);
        // Gym is placed on the week's first day and is already completed.
        insert("Gym", weekStart, 18, true);
        insert("Trip", nextWeek, 7, false);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Fragment week = activity.getSupportFragmentManager().getFragments().get(0);
        View root = week.getView();
        ViewGroup columns = root.findViewById(R.id.day_columns);

        // Sunday starts the week by default, so a day's column is its day of week - 1.
        View dentist = find((ViewGroup) columns.getChildAt(today.getDayOfWeek() - 1), "Dentist");
        assertNotNull(dentist);
        // Here the top margin equals minutes since midnight: 9 × 60 + 30 = 570.
        assertEquals(9 * 60 + 30, ((ViewGroup.MarginLayoutParams) dentist.getLayoutParams()).topMargin);
        assertNotNull(find((ViewGroup) columns.getChildAt(0), "Gym"));
        // Next week's Trip does not appear among this week's columns.
        assertNull(find((ViewGroup) columns.getChildAt(nextWeek.getDayOfWeek() - 1), "Trip"));
        // Gym is done and Trip falls in next week, which leaves Dentist as the one pending event.
        assertEquals("1 pending", ((TextView) root.findViewById(R.id.pending_button)).getText().toString());

        // Clicking an event view starts the detail screen for it.
        dentist.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventDetailFragment.class.getName(), detail.getStringExtra("FRAGMENT_CLASS_NAME"));

        String thisWeek = ((TextView) root.findViewById(R.id.month_label)).getText().toString();
        // The next button moves forward one week: the label changes, Trip appears in its column,
        // and Dentist is gone.
        root.findViewById(R.id.next_button).performClick();
        idle();
        assertNotEquals(thisWeek, ((TextView) root.findViewById(R.id.month_label)).getText().toString());
        assertNotNull(find((ViewGroup) columns.getChildAt(nextWeek.getDayOfWeek() - 1), "Trip"));
        assertNull(find((ViewGroup) columns.getChildAt(today.getDayOfWeek() - 1), "Dentist"));
    }

    @Test
    public void aRecreatedViewGetsItsHourLabels() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Fragment week = activity.getSupportFragmentManager().getFragments().get(0);
        // Detaching and then attaching the same fragment instance destroys and rebuilds its view.
        week.getParentFragmentManager().beginTransaction().detach(week).commitNow();
        week.getParentFragmentManager().beginTransaction().attach(week).commitNow();
        idle();
        // After the rebuild, the hour column is expected to hold 25 children.
        assertEquals(25, ((ViewGroup) week.getView().findViewById(R.id.hour_columns)).getChildCount());
    }
}
