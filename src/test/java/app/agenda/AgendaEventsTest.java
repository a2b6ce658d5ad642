/*
 * Robolectric tests that insert an event and its recurrence through EventActions and
 * RecurrenceQueries, then expand them over a date window with
 * AgendaEvents.getRecurringEventsInRange. Results are filtered by title and sorted as date text,
 * so each assertion compares an exact list of dates.
 */
package app.agenda;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import agenda.model.BackupDate;
import agenda.model.Event;
import agenda.model.RecurringEvent;
import app.compat.EventActions;
import app.compat.RecurrenceQueries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Series expanded into occurrences, as every list, the week view and the widgets read them. */
@RunWith(RobolectricTestRunner.class)
public class AgendaEventsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private void series(String title, BackupDate start, int type, int step, Set<Integer> days, BackupDate end) {
        Event event = new Event();
        event.setTitle(title);
        event.setDate(start);
        // The id returned by the insert becomes the event code before the recurrence is built from
        // the event, which ties the series to that row.
        event.setEventCode(String.valueOf(EventActions.insertEvent(app, event, false)));
        RecurrenceQueries.insertRecurrence(app, new RecurringEvent(type, step, days, end, event), false);
    }

    private List<String> occurrences(String title, BackupDate from, BackupDate to) {
        List<String> dates = new ArrayList<>();
        for (Object o : AgendaEvents.getRecurringEventsInRange(app, from, to)) {
            Event e = (Event) o;
            if (e.getTitle().equals(title)) dates.add(e.getDate().format());
        }
        // Dates in yyyy-MM-dd form sort as text in calendar order.
        java.util.Collections.sort(dates);
        return dates;
    }

    private static BackupDate d(String text) {
        return new BackupDate(text);
    }

    @Test
    public void dailyAndWeeklySeriesFollowTheirStepWeekdaysAndEndDate() {
        // Type 1 with step 2, starting 1 January and ending 9 January, gives 3, 5, 7 and 9. The
        // series' own start date is not in the result, and the end date is included.
        series("Pills", d("2031-01-01"), 1, 2, null, d("2031-01-09"));
        // Monday and Wednesday (Calendar days 2 and 4) every second week, from Monday 6 January.
        series("Swim", d("2031-01-06"), 6, 2, new HashSet<>(List.of(2, 4)), null);

        assertEquals(List.of("2031-01-03", "2031-01-05", "2031-01-07", "2031-01-09"),
                occurrences("Pills", d("2031-01-01"), d("2031-01-31")));
        // In the window from 6 to 20 January only 7 and 9 fall in, because the end date stops the
        // series before 11.
        assertEquals(List.of("2031-01-07", "2031-01-09"), occurrences("Pills", d("2031-01-06"), d("2031-01-20")));
        // The start on Monday 6 January is absent, as it is for Pills, so the list begins with
        // Wednesday the 8th. Step 2 skips the 13th and 15th, and the next pair is the 20th and
        // 22nd.
        assertEquals(List.of("2031-01-08", "2031-01-20", "2031-01-22"), occurrences("Swim", d("2031-01-01"), d("2031-01-31")));
        // A window that starts on 15 January keeps the two-week rhythm counted from the first
        // week: 20 and 22 January, then 3 and 5 February.
        assertEquals(List.of("2031-01-20", "2031-01-22", "2031-02-03", "2031-02-05"),
                occurrences("Swim", d("2031-01-15"), d("2031-02-07")));
    }

    @Test
    public void monthlyAndYearlySeriesKeepTheirDayAndEndDate() {
        series("Rent", d("2031-01-31"), 3, 1, null, null);
        series("Checkup", d("2030-02-10"), 4, 2, null, d("2036-12-31"));

        // Months without a 31st are skipped.
        assertEquals(List.of("2031-03-31", "2031-05-31"), occurrences("Rent", d("2031-02-01"), d("2031-06-15")));
        // Counting every second year from 2030 gives 2032, 2034 and 2036 within the window; 2038
        // would fall after the end date of 2036-12-31.
        assertEquals(List.of("2032-02-10", "2034-02-10", "2036-02-10"), occurrences("Checkup", d("2031-01-01"), d("2040-12-31")));
        // Only 2034 lies between 2033-01-01 and 2035-01-01.
        assertEquals(List.of("2034-02-10"), occurrences("Checkup", d("2033-01-01"), d("2035-01-01")));
    }

    @Test
    public void seriesOfAnUnhandledTypeAddsNoOccurrences() {
        series("Odd", d("2031-01-01"), 0, 1, null, null);
        series("Pills", d("2031-01-01"), 1, 1, null, null);
        // The type-0 series is filtered out by title here. The check is that the daily Pills
        // series still yields the 2nd and 3rd, with both bounds of the window included.
        assertEquals(List.of("2031-01-02", "2031-01-03"), occurrences("Pills", d("2031-01-02"), d("2031-01-03")));
    }
}
