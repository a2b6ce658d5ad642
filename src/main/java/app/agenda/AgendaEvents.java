/*
 * Gathers a calendar's events for a date window by merging stored events from EventDao with
 * virtual occurrences generated from recurring events. Each range query reads the stored events
 * first and then calls getRecurringEventsInRange with the same bounds, so stored items always
 * precede generated ones in the result. expandSeries picks a generator by the recurrence type
 * code, then applies the per-occurrence records from EventRecords: it copies their completed flag
 * and removes the occurrences they mark as deleted. findEvent reuses that expansion to rebuild a
 * single occurrence of a series from its date text.
 */
package app.agenda;

import agenda.model.BackupDate;
import agenda.model.Event;
import agenda.model.RecurringEvent;
import agenda.model.Time;
import agenda.model.VirtualEvent;
import app.compat.EventRecords;
import app.compat.RecurrenceQueries;
import app.util.CalendarDate;
import app.util.FormatUtils;

import android.content.Context;
import android.text.TextUtils;

import com.bratavio.taskagenda.BancoDados.EventDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AgendaEvents {

    public static Event findEvent(Context ctx, String id, String dateText) {
        // A null or empty date text means a plain stored event looked up by id; otherwise id names
        // a recurrence and the date text picks one occurrence of it.
        boolean single = TextUtils.isEmpty(dateText);
        if (single) {
            EventDao dao = new EventDao(ctx);
            return dao.findEvent(id);
        }
        BackupDate date = new BackupDate(dateText);
        RecurringEvent parent = RecurrenceQueries.findRecurrence(ctx, id);
        if (parent == null) return null;
        // Start and end are the same date, so only that day's occurrences can come back; the first
        // is returned, or null when the series has none there.
        List items = expandSeries(ctx, parent, date, date);
        if (items == null || items.isEmpty()) return null;
        return (Event) items.get(0);
    }

    public static List getTodayEvents(Context ctx) {
        CalendarDate today = new CalendarDate();
        BackupDate now = today.toCivilDate();
        Time currentTime = new Time(today.getHourOfDay(), today.getMinute());
        // The lower bound is 1970-01-01 passed through CalendarDate, so every stored event and
        // every occurrence dated up to today is gathered.
        BackupDate past = new CalendarDate(new BackupDate(1970, 1, 1)).toCivilDate();
        EventDao dao = new EventDao(ctx);
        List stored = dao.listEventsBetween(past, now);
        List generated = getRecurringEventsInRange(ctx, past, now);
        List all = new ArrayList(stored.size() + generated.size());
        all.addAll(stored);
        all.addAll(generated);
        List visible = new ArrayList(all.size());
        for (Event ev : (List<Event>) all) {
            // Completed items are dropped whatever their date, so the result holds only unfinished
            // events dated up to today.
            if (ev.isCompleted()) continue;
            boolean todayEvent = ev.getDate().equals(now);
            if (todayEvent) {
                // De hoje, só entram os que têm horário e cujo horário já passou.
                Time atTime = ev.getTime();
                if (atTime == null || !atTime.isBefore(currentTime)) {
                    continue;
                }
            }
            visible.add(ev);
        }
        return visible;
    }

    /**
     * Equal bounds make a single-day window; stored events come first, then the generated
     * occurrences.
     */
    public static List getEventsOnDay(Context ctx, BackupDate date) {
        List result = new ArrayList();
        EventDao dao = new EventDao(ctx);
        List stored = dao.listEventsBetween(date, date);
        List generated = getRecurringEventsInRange(ctx, date, date);
        result.addAll(stored);
        result.addAll(generated);
        return result;
    }

    public static List getEventsForMonth(Context ctx, BackupDate mark) {
        List result = new ArrayList();
        CalendarDate cal = new CalendarDate(mark);
        // Day 1 and the day given by getDaysInMonth bound the month that contains mark, whatever
        // day mark itself falls on.
        cal.setDayOfMonth(1);
        BackupDate first = cal.toCivilDate();
        cal.setDayOfMonth(cal.getDaysInMonth());
        BackupDate last = cal.toCivilDate();
        EventDao dao = new EventDao(ctx);
        List stored = dao.listEventsBetween(first, last);
        List generated = getRecurringEventsInRange(ctx, first, last);
        result.addAll(stored);
        result.addAll(generated);
        return result;
    }

    public static List getEventsInRange(Context ctx, BackupDate start, BackupDate end) {
        EventDao dao = new EventDao(ctx);
        List sa = dao.listEventsBetween(start, end);
        List sb = getRecurringEventsInRange(ctx, start, end);
        List result = new ArrayList(sa.size() + sb.size());
        result.addAll(sa);
        result.addAll(sb);
        return result;
    }

    /**
     * Type codes 1 and 5 are daily, 2 and 6 weekly, 3 and 7 monthly, and 4 yearly. Any other code
     * leaves events empty.
     */
    public static List expandSeries(Context ctx, RecurringEvent rec, BackupDate start, BackupDate end) {
        int typo = rec.getType();
        List events = new ArrayList();
        switch (typo) {
            case 1:
            case 5:
                DailyEventGenerator gen = new DailyEventGenerator();
                events = gen.collectOccurrences(rec, start, end);
                break;
            case 2:
            case 6:
                WeeklyEventGenerator wgen = new WeeklyEventGenerator();
                events = wgen.collectOccurrences(rec, start, end);
                break;
            case 3:
            case 7:
                MonthlyEventGenerator mgen = new MonthlyEventGenerator();
                events = mgen.collectOccurrences(rec, start, end);
                break;
            case 4:
                YearlyEventGenerator ygen = new YearlyEventGenerator();
                events = ygen.collectOccurrences(rec, start, end);
                break;
        }
        // An empty expansion returns straight away, skipping the record lookup.
        if (FormatUtils.isCollectionEmpty(events)) return events;
        // overrides holds this series' per-occurrence records; each occurrence takes its completed
        // flag from its record and is kept only when the record is not marked deleted.
        Map overrides = EventRecords.loadRecordMap(ctx, rec);
        List visible = new ArrayList();
        for (Object occurrence : events) {
            Event r = (Event) occurrence;
            VirtualEvent ve = EventRecords.findRecordInMap(r, overrides);
            r.setCompleted(ve.isCompleted());
            if (!ve.isDeleted()) visible.add(r);
        }
        return visible;
    }

    public static List getEventsForWeek(Context ctx, BackupDate bDate) {
        List result = new ArrayList();
        CalendarDate cal = new CalendarDate(bDate);
        // Adding 6 days gives a seven-day window that starts on bDate itself, which need not be a
        // week start.
        cal.addDays(6);
        BackupDate eDate = cal.toCivilDate();
        EventDao dao = new EventDao(ctx);
        List sa = dao.listEventsBetween(bDate, eDate);
        List sb = getRecurringEventsInRange(ctx, bDate, eDate);
        result.addAll(sa);
        result.addAll(sb);
        return result;
    }

    public static List getEventsUntil(Context ctx, BackupDate future) {
        // The window opens today, so past stored events and past occurrences are left out.
        BackupDate now = new CalendarDate().toCivilDate();
        EventDao dao = new EventDao(ctx);
        List found = dao.listEventsBetween(now, future);
        List recurring = getRecurringEventsInRange(ctx, now, future);
        List result = new ArrayList(found.size() + recurring.size());
        result.addAll(found);
        result.addAll(recurring);
        return result;
    }

    public static List getRecurringEventsInRange(Context ctx, BackupDate start, BackupDate end) {
        List result = new ArrayList();
        // Each recurrence returned for the window is expanded with the same bounds, so the
        // generators keep only occurrences between start and end.
        List groups = RecurrenceQueries.listRecurrencesBetween(ctx, start, end);
        for (Object group : groups) {
            RecurringEvent master = (RecurringEvent) group;
            result.addAll(AgendaEvents.expandSeries(ctx, master, start, end));
        }
        return result;
    }
}
