package app.agenda;

import agenda.model.BackupDate;
import agenda.model.Event;
import agenda.model.RecurringEvent;
import app.util.CalendarDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Gerador de ocorrências virtuais para eventos recorrentes anuais.
 */
public class YearlyEventGenerator {

    /**
     * Occurrences run from the first one after the original date up to eDate, inclusive. The
     * original date itself is never produced.
     */
    public List collectOccurrences(RecurringEvent e, BackupDate bDate, BackupDate eDate) {
        List events = new ArrayList();

        int seq = e.getSequence();
        BackupDate fDate = e.getEvent().getDate();
        CalendarDate cal = new CalendarDate(fDate);
        cal.addYears(seq);
        BackupDate first = cal.toCivilDate();

        BackupDate lastDate = e.getEndDate();
        if (lastDate != null && eDate.isAfter(lastDate)) {
            eDate = lastDate;
        }

        if(first.isBefore(bDate)) {

            // This counts only year fields, and first's month and day are carried into bDate's year.
            float years = DateDiff.yearsBetween(first, bDate);
            BackupDate currentDate = new BackupDate(bDate.getYear(),
                                                    first.getMonth(),
                                                    first.getDayOfMonth());
            cal = new CalendarDate(currentDate);

            // The fractional part tells how far into a cycle this year is. With seq 3 and 4 years,
            // rest is 0.333 and 2 more years are added.
            float yearsDiff = years / seq;
            float rest =  yearsDiff % 1;

            if(rest != 0) {
                float expectedSeq = (1.0f - rest) * seq;
                int nextSequence = Math.round(expectedSeq);
                cal.addYears(nextSequence);
            }

            BackupDate oneDate = cal.toCivilDate();

            if (oneDate.isBefore(bDate)) {
                // Se a data ainda ficou antes de hoje, avança mais uma sequência.
                cal.addYears(seq);
                oneDate = cal.toCivilDate();
            }
            first = oneDate;
        }

        if(eDate.isBefore(first)) {
            return events;
        }

        cal = new CalendarDate(first);
        CalendarDate last = new CalendarDate(eDate);
        // Each pass moves seq years, so seq must be positive for the loop to reach eDate.
        while (cal.compareDate(last) <= 0) {
            Event event = new Event(e.getEvent());
            event.setRecurrence(e);
            event.setVirtualEvent(true);
            event.setVirtualDate(e.getEvent().getDate());
            BackupDate currentDate = cal.toCivilDate();
            event.setDate(currentDate);
            events.add(event);
            cal.addYears(seq);
        }
        return events;
    }
}
