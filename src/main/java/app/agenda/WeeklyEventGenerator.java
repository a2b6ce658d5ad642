package app.agenda;

import agenda.model.BackupDate;
import agenda.model.Event;
import agenda.model.RecurringEvent;
import app.util.CalendarDate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Gerador de ocorrências virtuais para eventos recorrentes semanais.
 */
public class WeeklyEventGenerator {

    public List collectOccurrences(RecurringEvent e, BackupDate bDate, BackupDate eDate) {
        List dates = new ArrayList();

        int seq = e.getSequence();

        BackupDate fDate = e.getEvent().getDate();
        CalendarDate cal = new CalendarDate(fDate);
        // Unlike the other generators, this starts at the original date itself; the inner check
        // drops that one day.
        BackupDate first = cal.toCivilDate();

        BackupDate lastDate = e.getEndDate();
        if (lastDate != null && eDate.isAfter(lastDate)) {
            eDate = lastDate;
        }

        if(first.isBefore(bDate)) {

             // Week counts come from week starts. The fraction of weeks/seq gives the weeks to the
             // next cycle. With no remainder, first stays on bDate rather than a week start.
             float qtdWeeks = DateDiff.weeksBetween(first, bDate);
             cal = new CalendarDate(new BackupDate(bDate));

             float fraction = qtdWeeks / seq;
             fraction = fraction%1;

             if(fraction != 0.0f) {
                 int qtdWeeksFinal = Math.round((1.0f-fraction)*seq);
                 cal.addWeeks(qtdWeeksFinal);
                 cal.moveToWeekStart();
             }
            first = cal.toCivilDate();
        }

        if(eDate.isBefore(first)) {
            return dates;
        }

        Set diasLista = e.getWeekDays();

        // A series with no stored weekdays repeats on the weekday of the original event.
        if (diasLista == null || diasLista.isEmpty()) {
            diasLista = new HashSet(1);
            cal = new CalendarDate(e.getEvent().getDate());
            diasLista.add(cal.getDayOfWeek());
        }

        cal = new CalendarDate(first);
        CalendarDate last = new CalendarDate(eDate);

        while (cal.compareDate(last) <= 0) {

            // HashSet order is unspecified, so dates within one week are not added in calendar
            // order.
            Iterator it = diasLista.iterator();
            while (it.hasNext()) {

                int numDia = (Integer) it.next();
                // This moves within cal's week, so the date can fall before first or after eDate;
                // the bounds check below drops those.
                cal.moveToWeekday(numDia);

                BackupDate currentDate = cal.toCivilDate();

                // A data do próprio evento original não gera ocorrência virtual.
                if (!currentDate.isBefore(first) && !currentDate.isAfter(eDate) && !currentDate.isSameDay(fDate)){
                    // Criar evento virtual.
                    Event event = new Event(e.getEvent());
                    event.setRecurrence(e);
                    event.setVirtualEvent(true);
                    event.setVirtualDate(e.getEvent().getDate());
                    event.setDate(currentDate);
                    dates.add(event);
                }
            }

            // Returns to the week start because moveToWeekday left cal on the last listed weekday.
            cal.moveToWeekStart();
            cal.addWeeks(seq);

        }
        return dates;
    }
}
