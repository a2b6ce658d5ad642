/*
 * Checks TaskSearchFragment's live filtering. Events are inserted at day offsets from today, and
 * the screen opens with no arguments. search types a query into search_query, idles the looper for
 * 1000 ms so the filter runs, and collects the titles of result rows, skipping header and special
 * rows. The assertions show that matching ignores case and accents, covers descriptions, leaves
 * out an event 500 days back, and returns nothing for an empty query.
 */
package app.agenda.events;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import agenda.model.Event;
import app.agenda.list.ListItem;
import app.compat.EventActions;
import app.util.CalendarDate;

import com.bratavio.taskagenda.Activities.ContainerFragmentsActivity;
import com.bratavio.taskagenda.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The search screen as the list's search action opens it. */
@RunWith(RobolectricTestRunner.class)
public class TaskSearchFragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void runBackgroundWorkInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Dates are offsets from today, so -500 places an event well in the past.
     */
    private void insert(String title, String description, int inDays) {
        Event event = new Event();
        event.setTitle(title);
        event.setDescription(description);
        event.setDate(new CalendarDate().addDays(inDays).toCivilDate());
        EventActions.insertEvent(app, event, false);
    }

    /**
     * Results are read after the looper idles, because the filter posts its result instead of
     * applying it synchronously.
     */
    private List<String> search(ContainerFragmentsActivity activity, String query) {
        ((EditText) activity.findViewById(R.id.search_query)).setText(query);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        ListView list = activity.findViewById(R.id.android_list_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ListItem item = (ListItem) list.getAdapter().getItem(i);
            if (!item.isHeader && !item.isSpecial) titles.add(item.task.getTitle());
        }
        return titles;
    }

    @Test
    public void filtersByTitleOrDescriptionIgnoringCaseAndAccents() {
        insert("Reunião de equipe", "", 3);
        insert("Dentist", "Bring the X-ray", 5);
        insert("Gym", "", 7);
        insert("Old reunion", "", -500);
        ContainerFragmentsActivity activity = Robolectric.buildActivity(ContainerFragmentsActivity.class,
                ContainerFragmentsActivity.createFragmentIntent(app, TaskSearchFragment.class.getName(), null)).setup().get();

        // The upper-case query without the accent still matches the accented title.
        assertEquals(List.of("Reunião de equipe"), search(activity, "REUNIAO"));
        // A lower-case query matches text in the description, not the title.
        assertEquals(List.of("Dentist"), search(activity, "x-ray"));
        // An empty query lists no events at all.
        assertEquals(List.of(), search(activity, ""));
    }

    @Test
    public void noResultsViewShowsOnlyForATypedQuery() {
        ContainerFragmentsActivity activity = Robolectric.buildActivity(ContainerFragmentsActivity.class,
                ContainerFragmentsActivity.createFragmentIntent(app, TaskSearchFragment.class.getName(), null)).setup().get();
        View empty = activity.findViewById(R.id.search_empty);

        search(activity, "");
        // With an empty query, the no-results view stays hidden. With no events inserted, a typed
        // query shows it.
        assertEquals(View.GONE, empty.getVisibility());
        search(activity, "dentist");
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
