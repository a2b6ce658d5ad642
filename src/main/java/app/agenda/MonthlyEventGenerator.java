package app.agenda;

import agenda.model.BackupDate;
import agenda.model.Event;
import agenda.model.RecurringEvent;
import app.util.CalendarDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Gerador de ocorrências virtuais para eventos recorrentes mensais.
 */
public class MonthlyEventGenerator {

    /**
     * Day 1 is set first so adding months cannot spill over from a long month. Months keep being
     * added until one has the wanted day: day 31 from Jan with seq 1 skips Feb and lands on Mar
     * 31. A day no month has would never end the loop.
     */
    private CalendarDate advanceAligned(CalendarDate cal, int seq, int day) {
        cal.setDayOfMonth(1);
        do {
            cal.addMonths(seq);
        } while (!cal.isValidDay(day)); //Evitar dias inválidos no Feb
        cal.setDayOfMonth(day);
        return cal;
    }

    public List collectOccurrences(RecurringEvent e, BackupDate bDate, BackupDate eDate) {
        List events = new ArrayList();

        int seq = e.getSequence();
        BackupDate fDate = e.getEvent().getDate();
        CalendarDate cal = new CalendarDate(fDate);
        // The first occurrence is one step after the original date, aligned to its day of month.
        cal = advanceAligned(cal, seq, fDate.getDayOfMonth());
        BackupDate first = cal.toCivilDate();

        BackupDate lastDate = e.getEndDate();
        if (lastDate != null && eDate.isAfter(lastDate)) {
            eDate = lastDate;
        }

        if(first.isBefore(bDate)) {

            float qtdMonths = DateDiff.monthsBetween(first, bDate);
            // The search starts on day 1 of bDate's month. The fraction of months/seq says how many
            // months remain to the next cycle; with seq 3 and 4 months, 2 months are added.
            cal = new CalendarDate(new BackupDate(bDate.getYear(), bDate.getMonth(), 1));

            float fraction = qtdMonths / seq;
            fraction = fraction%1;

            if(fraction != 0.0f) {
                int nextSeq = Math.round((1.0f-fraction)*seq);
                cal.addMonths(nextSeq);
            }

            // If that month lacks the original day, move on to the next aligned month that has it.
            if (cal.isValidDay(fDate.getDayOfMonth())) {
                cal.setDayOfMonth(fDate.getDayOfMonth());
            } else {
                cal = advanceAligned(cal, seq, fDate.getDayOfMonth());
            }

            BackupDate oneDate = cal.toCivilDate();

            if (oneDate.isBefore(bDate)) {
                // Here cal's day is still the original day of month.
                cal = advanceAligned(cal, seq, cal.getDayOfMonth());
                oneDate = cal.toCivilDate();
            }
            first = oneDate;
        }

        if(eDate.isBefore(first)) {
            return events;
        }

        cal = new CalendarDate(first);
        CalendarDate last = new CalendarDate(eDate);
        while (cal.compareDate(last) <= 0) {
            Event virt = new Event(e.getEvent());
            virt.setRecurrence(e);
            virt.setVirtualEvent(true);
            virt.setVirtualDate(e.getEvent().getDate());
            BackupDate currentDate = cal.toCivilDate();
            virt.setDate(currentDate);
            events.add(virt);

            /* Calcula a próxima data */
            cal = advanceAligned(cal, seq, fDate.getDayOfMonth()); //fDate para nao perder dias com o tempo
        }
        return events;
    }
}
