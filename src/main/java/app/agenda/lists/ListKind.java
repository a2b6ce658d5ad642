package app.agenda.lists;

import app.agenda.list.ListItem;
import app.util.CalendarDate;

import agenda.model.BackupDate;
import agenda.model.DefaultEvent;
import agenda.model.Event;
import agenda.model.Time;

import android.content.Context;

import com.bratavio.taskagenda.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Turns a list of events into list rows: sorted by date (11), title (30) or status (21); by date,
 * with a header per day (week and month lists) or per month (all and overdue lists), and a
 * separator row between the events already past and the ones still to come.
 */
public abstract class ListKind {

    public enum ListType {LISTA_DIA, LISTA_SEMANA, LISTA_MES, LISTA_TODOS, LISTA_ATRASADOS}

    public static class Criteria {
        public final int sort;
        public final ListType listType;
        public final BackupDate displayDate;

        Criteria(int sort, ListType listType, BackupDate displayDate) {
            this.sort = sort;
            this.listType = listType;
            this.displayDate = displayDate;
        }
    }

    public static Criteria createCriteria(int sort, ListType listType, BackupDate displayDate) {
        return new Criteria(sort, listType, displayDate);
    }

    private static int compareDate(Event a, Event b) {
        int c = a.getDate().format().compareTo(b.getDate().format());
        if (c != 0) return c;
        // Events without a time come first on their day.
        int ta = a.getTime() == null ? -1 : a.getTime().toSeconds();
        int tb = b.getTime() == null ? -1 : b.getTime().toSeconds();
        return Integer.compare(ta, tb);
    }

    private static String titleKey(Event e) {
        return e.getTitle() == null ? "" : e.getTitle();
    }

    private static Comparator<Event> comparator(int sort) {
        switch (sort) {
            case 30:
                // Primary strength ignores case and accents.
                Collator collator = Collator.getInstance();
                collator.setStrength(Collator.PRIMARY);
                return (a, b) -> {
                    int c = collator.compare(titleKey(a), titleKey(b));
                    return c != 0 ? c : compareDate(a, b);
                };
            case 21:
                return (a, b) -> {
                    int c = Boolean.compare(a.isCompleted(), b.isCompleted());
                    return c != 0 ? c : compareDate(a, b);
                };
            default:
                return ListKind::compareDate;
        }
    }

    /**
     * The header text of the group an event falls in when sorted by date, or null for lists
     * without headers.
     */
    private static String groupTitle(Context context, ListType listType, BackupDate date) {
        CalendarDate cal = new CalendarDate(date);
        String[] months = context.getResources().getStringArray(R.array.meses);
        switch (listType) {
            case LISTA_SEMANA:
            case LISTA_MES:
                String[] days = context.getResources().getStringArray(R.array.dias_semana);
                return String.format(context.getString(R.string.data_formatada),
                        days[cal.getDayOfWeek() - 1], cal.getDayOfMonth(), months[cal.getMonth()]);
            case LISTA_TODOS:
            case LISTA_ATRASADOS:
                return String.format(context.getString(R.string.data_mes), months[cal.getMonth()], cal.getYear());
            default:
                return null;
        }
    }

    private static boolean isPast(Event e, BackupDate today, Time now) {
        if (e.getDate().isBefore(today)) return true;
        if (!e.getDate().isSameDay(today)) return false;
        return e.getTime() == null || e.getTime().isBefore(now);
    }

    public static List<ListItem> buildListItems(Context context, List<Event> events, Criteria criteria, boolean nowSeparator) {
        List<Event> sorted = new ArrayList<>(events);
        Collections.sort(sorted, comparator(criteria.sort));

        boolean byDate = criteria.sort != 30 && criteria.sort != 21;
        CalendarDate nowCal = new CalendarDate();
        BackupDate today = nowCal.toCivilDate();
        Time now = new Time(nowCal.getHourOfDay(), nowCal.getMinute());

        List<ListItem> items = new ArrayList<>(sorted.size() + 8);
        String lastGroup = null;
        boolean pastSeen = false;
        boolean separatorAdded = !(nowSeparator && byDate);
        for (Event e : sorted) {
            boolean past = isPast(e, today, now);
            // The separator marks now, so it only goes between a past event and a coming one.
            if (!separatorAdded && !past && pastSeen) {
                items.add(new ListItem(new DefaultEvent()));
                separatorAdded = true;
            }
            pastSeen |= past;
            if (byDate) {
                String group = groupTitle(context, criteria.listType, e.getDate());
                if (group != null && !group.equals(lastGroup)) {
                    items.add(new ListItem(group));
                    lastGroup = group;
                }
            }
            items.add(new ListItem(e));
        }
        return items;
    }
}
