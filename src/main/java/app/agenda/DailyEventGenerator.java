/*
 * Produces virtual copies of a recurring event's base Event, one every seq days, inside the window
 * bDate to eDate. eDate is first cut back to the recurrence end date when one is set.
 */
package app.agenda;

import agenda.model.BackupDate;
import agenda.model.Event;
import agenda.model.RecurringEvent;
import app.util.CalendarDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Gerador de ocorrências virtuais para eventos recorrentes diários.
 */
public class DailyEventGenerator {

    public List collectOccurrences(RecurringEvent rEvent, BackupDate bDate, BackupDate eDate) {
        List virtEvents = new ArrayList();

        int seq = rEvent.getSequence();

        BackupDate rDate = rEvent.getEvent().getDate();
        CalendarDate rCal = new CalendarDate(rDate);
        // The first occurrence is seq days after the base date, so the base date itself is never
        // generated.
        rCal.addDays(seq);
        BackupDate firstDate = rCal.toCivilDate();

        BackupDate endDate = rEvent.getEndDate();

        if (endDate != null && eDate.isAfter(endDate)) {
            eDate = endDate;
        }

        if(firstDate.isBefore(bDate)) {

            // Example with seq 3: the first occurrence is Jan 2 and bDate is Jan 10, so 8 days
            // apart; 8/3 leaves 0.667, and round(0.333*3) = 1 gives Jan 11, which is Jan 2 plus 9
            // days.
            int deltaDays=(int)DateDiff.daysBetween( firstDate, bDate);
            float fraction = deltaDays / (float)(seq);
            fraction = fraction%1;

            if(fraction == 0) {
                firstDate = bDate;
            } else {
                int newSeq = Math.round((1.0f-fraction)*seq);
                CalendarDate cal = new CalendarDate(bDate);
                cal.addDays(newSeq);
                firstDate = cal.toCivilDate();
            }
        }

        if(eDate.isBefore(firstDate)) {
            return virtEvents;
        }

        CalendarDate oCal = new CalendarDate(firstDate);
        CalendarDate fCal = new CalendarDate(eDate);
        // Each pass adds seq days, so seq is taken as positive.
        while (oCal.compareDate(fCal) <= 0) {
            Event e = new Event(rEvent.getEvent());
            e.setRecurrence(rEvent);
            e.setVirtualEvent(true);
            e.setVirtualDate(rEvent.getEvent().getDate());
            BackupDate currentDate = oCal.toCivilDate();
            e.setDate(currentDate);
            virtEvents.add(e);

            // Próximo virtual.
            oCal.addDays(seq);
        }
        return virtEvents;
    }
}
